/*
 * Full-screen preview that shows a wallpaper behind a live clock and battery readout, then applies
 * it to the home screen, the lock screen or both. onCreate loads the image with Glide. If the
 * "KEY_RES" extra holds an int, the image comes from the "URL_IMAGE" extra; otherwise a file path
 * is read from "KEY_RES" as a string. keyRes and imagePath carry that choice to the apply methods.
 * The home wallpaper is streamed into WallpaperManager on a background task, while the lock screen
 * choice is written to the "KEY_PREF" shared preferences. Receivers registered during onCreate
 * stay active until onDestroy, and a LockScreenManager created in onCreate is released on back, on
 * destroy and after either lock-screen option.
 */
package com.dallavan.secure.app.lockscreenpassword;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.helpers.BatteryIconHelper;
import dallavan.com.prefs.Prefs;

import com.lorrono.lovelockscreen.util.LockScreenManager;
import com.lorrono.lovelockscreen.util.ScreenSize;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.smartsecure.keypad.lock.screen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    // if keyRes is not -1, the wallpaper is loaded from the "URL_IMAGE" url,
    // otherwise from the local file path in imagePath
    int keyRes;
    /**
     * Set only on the file branch of onCreate; it stays null in URL mode.
     */
    String imagePath;

    ProgressWheel progressWheel = null;

    TextView timeView = null;
    TextView dateView = null;
    TextView percentageView = null;
    ImageView batteryImage = null;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");

    public static final String EXTRA_KEY_RES = "KEY_RES";

    private LockScreenManager lockScreen = null;

    /**
     * Must run after the four views are looked up, because both receivers write to them. Date and
     * time are filled in at once since the tick broadcast only arrives at minute boundaries.
     * Prefs.reload() runs before the accent color is read.
     */
    private void setupClockAndBattery() {
        dateView.setText(dateFormat.format(new Date()));
        timeView.setText(timeFormat.format(new Date()));

        Prefs.reload();
        int accentColor = Prefs.getPrimaryColor(this);
        dateView.setTextColor(accentColor);
        timeView.setTextColor(accentColor);

        timeTickReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // compareTo returning 0 is a plain equality check on the action string.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)               // update time on view
                {
                    try {
                        timeView.setText(timeFormat.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver is called right away
        // with the current state instead of waiting for the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so the charging icon stays while the device is
            // plugged in at 100%.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // 50 is shown when the level or scale extra is missing or invalid. Otherwise integer
            // division truncates: level 37 with scale 50 gives 74, and level 1 with scale 3 gives
            // 33.
            int percentage = 50;
            if (level >= 0 && scale > 0) {
                percentage = (level * 100) / scale;
            }
            if (percentageView != null) {
                percentageView.setText(String.valueOf(percentage) + "%");
            }
            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, percentage, isCharging);
            }
        }
    };
    /**
     * Assigned inside setupClockAndBattery; onDestroy unregisters it.
     */
    BroadcastReceiver timeTickReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are assumed registered; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeTickReceiver);
        if (lockScreen != null) {
            lockScreen.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flag are set before any content; requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(getResources().getColor(R.color.deep_blue));
        // The wheel spins until one of the Glide listeners hides it.
        progressWheel.spin();

        timeView = (TextView) findViewById(R.id.txt_time);
        dateView = (TextView) findViewById(R.id.txt_date);
        percentageView = (TextView) findViewById(R.id.txtPercentage);
        batteryImage = (ImageView) findViewById(R.id.battery_img);

        setupClockAndBattery();

        ImageView iv = (ImageView) findViewById(R.id.frame);
        // getIntExtra returns -1 when "KEY_RES" is absent or holds a String. That makes -1 select
        // file mode and any int value select URL mode.
        keyRes = getIntent().getIntExtra("KEY_RES", -1);
        // The decode is sized to the screen through override, so the preview bitmap matches the
        // display.
        Point size = ScreenSize.getSize(this);
        if (keyRes != -1) {
            String imageUrl = getIntent().getStringExtra("URL_IMAGE");
            Glide.with(this)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.wall2)
                    .placeholder(R.color.black)
                    .override(size.x, size.y)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressWheel.setVisibility(View.GONE);
                            // Returning false lets Glide go on to show the error drawable wall2 on
                            // the ImageView; the listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressWheel.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable on the ImageView
                            // itself.
                            return false;
                        }
                    })
                    .into(iv);
        } else {
            // In file mode the same "KEY_RES" key carries the path as a String.
            imagePath = getIntent().getStringExtra("KEY_RES");
            Glide.with(this)
                    .load(new File(imagePath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.wall2)
                    .placeholder(R.color.black)
                    .override(size.x, size.y)
                    .dontAnimate()
                    .listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressWheel.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressWheel.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(iv);
        }


        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.both_btn).setOnClickListener(this);
        findViewById(R.id.homescreen_btn).setOnClickListener(this);
        findViewById(R.id.lockscreen_btn).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);

        // Created last, after the layout and click listeners are in place; released in
        // onBackPressed, onDestroy and the lock-screen branches of onClick.
        lockScreen = new LockScreenManager(this);
        lockScreen.enableKeyguard();
    }

    @Override
    public void onClick(View v) {
        // set_btn only swaps group_1 for group_2 to show the apply choices. finish() does not stop
        // the current method, so the release calls after it still run. The home-only branch leaves
        // release to onDestroy.
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.set_btn:
                findViewById(R.id.group_1).setVisibility(View.GONE);
                findViewById(R.id.group_2).setVisibility(View.VISIBLE);
                break;
            case R.id.lockscreen_btn:
                applyLockScreenWallpaper();
                finish();
                if (lockScreen != null) {
                    lockScreen.release();
                }
                break;
            case R.id.homescreen_btn:
                setHomeWallpaper();
                finish();
                break;
            case R.id.both_btn:
                setHomeWallpaper();
                applyLockScreenWallpaper();
                finish();
                if (lockScreen != null) {
                    lockScreen.release();
                }
                break;
            default:
                break;
        }
    }

    private void setHomeWallpaper() {
        // Network or file IO and setStream block, so the work runs on an AsyncTask. Failures are
        // only printed, and the activity finishes without waiting for the result.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    if (keyRes != -1) {
                        String imageUrl = getIntent().getStringExtra("URL_IMAGE");
                        // try-with-resources closes the stream whether or not setStream throws.
                        try (InputStream in = new URL(imageUrl).openStream()) { myWallpaperManager.setStream(in); }
                    } else {
                        try (InputStream in = new FileInputStream(new File(imagePath))) { myWallpaperManager.setStream(in); }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.execute();
    }

    private void applyLockScreenWallpaper() {
        // In URL mode the download runs on its own thread, and USE_CUSTOM_WP is set to true right
        // away, before the file exists. In file mode "1 " plus the path is stored under
        // KEY_CURRENT_WALLPAPER and USE_CUSTOM_WP is set to false.
        if (keyRes != -1) {
            System.out.println("set lock screen from url");
            String imageUrl = getIntent().getStringExtra("URL_IMAGE");
            File dirs = new File(getApplicationContext().getFilesDir() + "/");
            dirs.mkdirs();
            downloadImage(imageUrl, dirs.getAbsolutePath() + "/wp.jpg");
            getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).edit().putBoolean("USE_CUSTOM_WP", true).apply();
        } else {
            // Stores a new timestamp string through Prefs.setGlideSignature; URL mode does the
            // same inside downloadImage once the copy finishes.
            Prefs.setGlideSignature(System.currentTimeMillis() + "");
            getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).edit().putBoolean("USE_CUSTOM_WP", false).apply();
            getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE)
                    .edit()
                    .putString("KEY_CURRENT_WALLPAPER",
                            "1 " + imagePath)
                    .apply();
        }
        // Both modes turn off KEY_RANDOM_WALLPAPER.
        getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).edit().putBoolean("KEY_RANDOM_WALLPAPER", false)
                .apply();
    }

    /**
     * Runs on a plain new thread and returns at once. Any existing file at the path is deleted
     * before the new one is written.
     */
    private static void downloadImage(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    URL u = new URL(url);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setDoInput(true);
                    c.connect();
                    InputStream is = c.getInputStream();

                    // The response is copied in 6144-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024 * 6];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    c.disconnect();

                    // Reached only after the whole body is written; on IOException the trace is
                    // printed and the signature is not updated.
                    Prefs.setGlideSignature(System.currentTimeMillis() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The release happens before super.onBackPressed(), which finishes the activity.
        if (lockScreen != null) {
            lockScreen.release();
        }
        super.onBackPressed();
    }
}
