package dallavan.com.helpers;

import android.widget.ImageView;

import com.smartsecure.keypad.lock.screen.R;

public class BatteryIconHelper {

    /**
     * Shows the charging icon while charging, otherwise the icon of the level's step: up to 20,
     * up to 60, or above.
     */
    public static void setBatteryIcon(ImageView view, int percent, boolean charging) {
        if (charging) {
            view.setImageResource(R.drawable.battery_charging);
        } else if (percent <= 20) {
            view.setImageResource(R.drawable.battery_low);
        } else if (percent <= 60) {
            view.setImageResource(R.drawable.battery_half);
        } else {
            view.setImageResource(R.drawable.battery_full);
        }
    }
}
