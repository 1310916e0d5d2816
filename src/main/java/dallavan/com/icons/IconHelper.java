package dallavan.com.icons;

import android.widget.ImageView;

import com.smartsecure.keypad.lock.screen.R;

/**
 * The PIN keys' images for a lock style. Only style 1, the default, has art; other styles leave
 * the key as it is.
 */
public class IconHelper {
    private static final int[] STYLE_1_DIGITS = {R.drawable.key_1_0, R.drawable.key_1_1,
            R.drawable.key_1_2, R.drawable.key_1_3, R.drawable.key_1_4, R.drawable.key_1_5,
            R.drawable.key_1_6, R.drawable.key_1_7, R.drawable.key_1_8, R.drawable.key_1_9};

    public static void setPinIcon(ImageView view, int lockStyle, int digit) {
        if (lockStyle == 1) {
            view.setImageResource(STYLE_1_DIGITS[digit]);
        }
    }

    public static void setDeleteIcon(ImageView view, int lockStyle) {
        if (lockStyle == 1) {
            view.setImageResource(R.drawable.key_1_delete);
        }
    }
}
