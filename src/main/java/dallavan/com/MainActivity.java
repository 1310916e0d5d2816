/*
 * The launcher screen, whose switch mirrors the ENABLE_KEY flag in the "SettingPreference" file.
 * Turning the switch off clears the flag and stops LockScreenService. Turning it on sets the flag
 * and starts the service only when a PIN is stored; otherwise it opens SetPasswordActivity. When
 * that screen returns, onActivityResult resets the switch from the stored flag.
 */
package dallavan.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.example.lockscreen.SetMyNameActivity;
import com.example.lockscreen.SetPasswordActivity;
import com.example.lockscreen.WallpaperActivity;
import com.lorrono.lovelockscreen.customview.MySwitch;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.smartsecure.keypad.lock.screen.R;

/**
 * The launcher screen: the lock's on/off switch and the entries to the PIN, name and wallpaper
 * screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Both routes to SetPasswordActivity use this request code, so onActivityResult handles either
     * one.
     */
    private static final int REQUEST_PASSWORD = 1;
    SharedPreferences prefs;
    MySwitch lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        lockSwitch = (MySwitch) findViewById(R.id.switch_lock);
        // The switch is set before its listener is attached, so this first setChecked does not
        // reach onCheckedChanged.
        lockSwitch.setChecked(prefs.getBoolean(SetPasswordActivity.ENABLE_KEY, false));
        lockSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_set_password).setOnClickListener(this);
        findViewById(R.id.btn_set_name).setOnClickListener(this);
        findViewById(R.id.btn_wallpaper).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Showing the stored value again is no change.
        if (isChecked == prefs.getBoolean(SetPasswordActivity.ENABLE_KEY, false)) {
            return;
        }
        Intent service = new Intent(this, LockScreenService.class);
        if (!isChecked) {
            prefs.edit().putBoolean(SetPasswordActivity.ENABLE_KEY, false).apply();
            stopService(service);
        } else if (prefs.getString(SetPasswordActivity.PASSWORD_KEY, null) != null) {
            prefs.edit().putBoolean(SetPasswordActivity.ENABLE_KEY, true).apply();
            // For example, with a PIN already stored, switching on writes true and starts the
            // service at once, with no PIN screen.
            startService(service);
        } else {
            // SetPasswordActivity stores the PIN, enables the lock and starts the service.
            startActivityForResult(new Intent(this, SetPasswordActivity.class), REQUEST_PASSWORD);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_password:
                startActivityForResult(new Intent(this, SetPasswordActivity.class), REQUEST_PASSWORD);
                break;
            case R.id.btn_set_name:
                startActivity(new Intent(this, SetMyNameActivity.class));
                break;
            case R.id.btn_wallpaper:
                startActivity(new Intent(this, WallpaperActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD) {
            // Re-reading the flag turns the switch back off if the PIN screen was left without
            // enabling the lock. Because the new state equals the stored flag, the
            // onCheckedChanged this triggers returns early.
            lockSwitch.setChecked(prefs.getBoolean(SetPasswordActivity.ENABLE_KEY, false));
        }
    }
}
