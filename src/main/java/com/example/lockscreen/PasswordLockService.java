/*
 * Shows a four-digit PIN lock as a full-screen system overlay window added over an activity. The
 * overlay holds a two-page pager with a keypad page and a slide page, which shows a shimmering
 * name, a clock and a wallpaper. onCreate reads settings from the "SettingPreference" store, adds
 * the inflated root view through WindowManager, and registers battery and call-state listeners,
 * while setupClock adds a time-tick receiver; onDestroy undoes these. Digit clicks build up
 * enteredPassword while pressCount picks which indicator dot to fill, and the fourth digit
 * triggers a comparison with the stored password. A match, or a ringing or answered call, leads to
 * dismissLock, which removes the overlay and finishes the activity.
 */
package com.example.lockscreen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.helpers.BatteryIconHelper;
import dallavan.com.helpers.ImageLoader;
import dallavan.com.helpers.ViewAnimator;
import com.lorrono.lovelockscreen.customview.MyTextView;
import dallavan.com.icons.IconHelper;
import dallavan.com.prefs.Prefs;

import com.lorrono.lovelockscreen.util.LockScreenManager;
import com.lorrono.lovelockscreen.util.ScreenSize;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.romainpiel.shimmer.ShimmerTextView;
import com.smartsecure.keypad.lock.screen.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class PasswordLockService extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set true in onCreate and cleared by dismissLock and onDestroy, so other code can tell
     * whether the lock is up without holding a reference to the activity.
     */
    public static boolean isLockShowing = false;

    private ViewPager pager;

    /**
     * Created while the activity is constructed on the main thread, so the runnables checkPassword
     * posts to it run on the UI thread and may touch views.
     */
    Handler uiHandler = new Handler();
    private boolean pendingFlag = true;

    SharedPreferences nullPrefs = null;

    Drawable lockedDrawable = null;
    Drawable emptyDrawable = null;

    /**
     * Number of successful unlocks; loaded from "numberOpenLock" in onCreate and written back
     * after each correct PIN.
     */
    int openCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLockShowing = true;
        // Preferences must be loaded before the pager is set up, because both page binders read
        // prefs and lockStyle.
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        // Overrides the field default of 2; with no stored style the keypad icons use style 1.
        lockStyle = prefs.getInt("select_lock_style_key", 1);
        openCount = prefs.getInt("numberOpenLock", 1);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        rootView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.lockscreen_fragment_infinite_horizontal, null);
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pager.setAdapter(new LockPagerAdapter(this));
        // Starts on page 1, the slide page; the ViewPager's default offscreen limit of one also
        // builds page 0, the keypad, beside it.
        pager.setCurrentItem(1);
        loadWallpaper(rootView);

        percentageText = (TextView) rootView.findViewById(R.id.txtPercentage);
        batteryImage = (ImageView) rootView.findViewById(R.id.battery_img);
        // Placeholder until the first battery broadcast; ACTION_BATTERY_CHANGED is sticky, so
        // registering the receiver at the end of onCreate normally delivers the current state at
        // once.
        percentageText.setText("50%");

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Lets PhoneCallListener drop the lock when a call rings or is answered; onDestroy
        // switches it off with LISTEN_NONE.
        telephony.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);


        // The same params object is first applied to the activity's own window, then reconfigured
        // below for the separate overlay window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // The overlay is added here and later removed through this application-context window
        // manager.
        windowManager = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        getWindow().setAttributes(params);

        // Portrait, full-size and opaque settings for the overlay window added below.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.OPAQUE;
        // A system window type, so the overlay is drawn above ordinary app windows.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = getWindowFlags(this);
        // Adding rootView makes it the visible lock; every later removal checks isShown first,
        // because removing a view that is no longer attached throws.
        windowManager.addView(rootView, params);

        initEmptyLayout();


        // Tinted with the primary color; lockedDrawable marks an entered digit and emptyDrawable
        // an open slot, and bindPasswordPad and resetIndicators need both to exist before they
        // run.
        lockedDrawable = ImageLoader.with(this).withColor(Prefs.getPrimaryColor(this), true)
                .withDrawable(R.drawable.locked_symbol).tint().get();
        emptyDrawable = ImageLoader.with(this).withColor(Prefs.getPrimaryColor(this), true)
                .withDrawable(R.drawable.empty_lock).tint().get();

        // Unregistered in onDestroy; updates percentageText and batteryImage found above.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED
        ));

    }

    public static int getWindowFlags(final Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }


    /**
     * Wires every digit key and the delete key to onClick, where the view id decides the action,
     * and gives each key the icon for its digit in the current lockStyle.
     */
    private void bindPasswordPad(ViewGroup viewGroup) {
        deleteButton = (ImageView) viewGroup.findViewById(R.id.txtXBtn);
        deleteButton.setOnClickListener(this);
        IconHelper.setDeleteIcon(deleteButton, lockStyle);

        num0Button = (ImageView) viewGroup.findViewById(R.id.txtNum0);
        num0Button.setOnClickListener(this);
        IconHelper.setPinIcon(num0Button, lockStyle, 0);

        num1Button = (ImageView) viewGroup.findViewById(R.id.txtNum1);
        num1Button.setOnClickListener(this);
        IconHelper.setPinIcon(num1Button, lockStyle, 1);

        num2Button = (ImageView) viewGroup.findViewById(R.id.txtNum2);
        num2Button.setOnClickListener(this);
        IconHelper.setPinIcon(num2Button, lockStyle, 2);

        num3Button = (ImageView) viewGroup.findViewById(R.id.txtNum3);
        num3Button.setOnClickListener(this);
        IconHelper.setPinIcon(num3Button, lockStyle, 3);

        num4Button = (ImageView) viewGroup.findViewById(R.id.txtNum4);
        num4Button.setOnClickListener(this);
        IconHelper.setPinIcon(num4Button, lockStyle, 4);

        num5Button = (ImageView) viewGroup.findViewById(R.id.txtNum5);
        num5Button.setOnClickListener(this);
        IconHelper.setPinIcon(num5Button, lockStyle, 5);

        num6Button = (ImageView) viewGroup.findViewById(R.id.txtNum6);
        num6Button.setOnClickListener(this);
        IconHelper.setPinIcon(num6Button, lockStyle, 6);

        num7Button = (ImageView) viewGroup.findViewById(R.id.txtNum7);
        num7Button.setOnClickListener(this);
        IconHelper.setPinIcon(num7Button, lockStyle, 7);

        num8Button = (ImageView) viewGroup.findViewById(R.id.txtNum8);
        num8Button.setOnClickListener(this);
        IconHelper.setPinIcon(num8Button, lockStyle, 8);

        num9Button = (ImageView) viewGroup.findViewById(R.id.txtNum9);
        num9Button.setOnClickListener(this);
        IconHelper.setPinIcon(num9Button, lockStyle, 9);

        pass1Indicator = (ImageView) viewGroup.findViewById(R.id.txtPass1);
        pass2Indicator = (ImageView) viewGroup.findViewById(R.id.txtPass2);
        pass3Indicator = (ImageView) viewGroup.findViewById(R.id.txtPass3);
        pass4Indicator = (ImageView) viewGroup.findViewById(R.id.txtPass4);

        // p is a third of the screen width less 100 pixels; a width of 1080 gives 360 - 100 = 260.
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int h = size.y;

        Log.d("", "w: " + w);
        Log.d("", "h: " + h);

        int p = (w / 3) - 100;

        Log.d("", "w: " + w);
        Log.d("", "h: " + h);
        Log.d("", "xxx: " + p);

        applyShapeType(prefs.getInt("SHAPE_TYPE", 1));

        ((TextView) viewGroup.findViewById(R.id.txt_enter_passcode)).setTextColor(Prefs.getPrimaryColor(this));

        // Every slot starts empty, matching an entry buffer with no digits.
        pass1Indicator.setImageDrawable(emptyDrawable);
        pass2Indicator.setImageDrawable(emptyDrawable);
        pass3Indicator.setImageDrawable(emptyDrawable);
        pass4Indicator.setImageDrawable(emptyDrawable);

    }

    /**
     * Fills the slide page: the name text with a shimmer sweep in the primary color, then the
     * clock through setupClock.
     */
    private void bindSlideView(ViewGroup viewGroup) {

        // The red fallback applies only to the shimmer reflection; the clock in setupClock uses
        // the raw primary color.
        int color = Prefs.getPrimaryColor(this);
        if (color == -1)
            color = Color.RED;
        nameText = ((ShimmerTextView) viewGroup.findViewById(R.id.txtMyName));
        nameText.setReflectionColor(color);
        // Shows the stored MY_NAME or, if none is saved, the i_love_you string resource.
        nameText.setText(prefs.getString("MY_NAME", getResources().getString(R.string.i_love_you)));

        // The sweep waits 300 ms before starting and each pass lasts 5 seconds.
        shimmerAnimator.setStartDelay(300L);
        shimmerAnimator.setDuration(5000L);

        shimmerAnimator.start(nameText);
        MyTextView.setFont(nameText);
        setupClock(viewGroup);

    }


    private void applyShapeType(int shapeType) {
    }

    /**
     * Picks one of three wallpaper sources from the "KEY_PREF" store and loads it with Glide,
     * scaled to the screen size and center-cropped, with a black placeholder while loading.
     */
    private void loadWallpaper(final ViewGroup viewGroup) {

        final ImageView wallpaper = ((ImageView) viewGroup.findViewById(R.id.layout_parent_bg));

        Point point = ScreenSize.getSize(this);

        boolean randomWal = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getBoolean("KEY_RANDOM_WALLPAPER", true);
        // The random flag defaults to true, so with no saved setting the bundled wall2 image is
        // shown.
        if (randomWal) {
            Glide.with(this).load(R.drawable.wall2).override(point.x, point.y).centerCrop().dontAnimate().placeholder(R.color.black).into(wallpaper);
        } else {
            Log.d("LockSreen", "normalWal");

            boolean useCustomizeWallpaper = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getBoolean("USE_CUSTOM_WP", false);

            String currentWal = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getString("KEY_CURRENT_WALLPAPER", null);

            // With no saved path, or with the custom flag set, the image is wp.jpg in the app's
            // files directory; the Glide signature is part of the cache key, so a new signature
            // forces a reload of a file whose path stays the same, and a missing or unreadable
            // file falls back to wall2.
            if (currentWal == null || useCustomizeWallpaper){
                Log.d("LockSreen", "currentWal not set");
                final String path = getFilesDir() + "/wp.jpg";
                Glide.with(this).load(new File(path)).signature(new StringSignature(Prefs.getGlideSignature())).placeholder(R.color.black).error(R.drawable.wall2).override(point.x, point.y).centerCrop().dontAnimate().into(wallpaper);
            } else {
                if (useCustomizeWallpaper)
                {
                    final String path = getFilesDir() + "/wp.jpg";
                    Glide.with(this).load(new File(path)).signature(new StringSignature(Prefs.getGlideSignature())).placeholder(R.color.black).error(R.drawable.wall2).override(point.x, point.y).centerCrop().dontAnimate().into(wallpaper);
                } else {
                    // Otherwise the saved KEY_CURRENT_WALLPAPER entry supplies the file; it must
                    // be at least two characters long for substring(2).
                    Log.d("LockSreen", "fromUser");
                    // the stored value carries a two-character prefix before the file path
                    final String path = currentWal.substring(2);
                    Glide.with(this).load(new File(path)).signature(new StringSignature(Prefs.getGlideSignature())).placeholder(R.color.black).error(R.drawable.wall2).override(point.x, point.y).centerCrop().dontAnimate().into(wallpaper);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Tears down time tick, battery receiver, call listener, then the overlay; the overlay is
        // removed only if still shown, because dismissLock or the call listener may already have
        // removed it or nulled rootView.
        unregisterTimeTick();
        unregisterReceiver(batteryReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        if (rootView != null && rootView.isShown()) windowManager.removeView(rootView);
        isLockShowing = false;
        System.gc();
        super.onDestroy();
    }

    /**
     * Two fixed pages: position 0 inflates the keypad layout and position 1 the slide layout, each
     * bound as it is created, with the page view itself serving as the key object.
     */
    private class LockPagerAdapter extends PagerAdapter {

        private final int[] pageLayouts = {R.layout.password_lock_service, R.layout.slide_to_unlock};

        private Context context;

        public LockPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added by hand, so the page gets layout params
            // from the container without being attached twice.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(pageLayouts[position], container, false);
            container.addView(layout);
            if (position == 0) {
                bindPasswordPad(layout);
            } else {
                bindSlideView(layout);
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == object;
        }
    }


    /**
     * Set by setupClock and cleared by unregisterTimeTick; null means no time-tick registration is
     * held.
     */
    BroadcastReceiver timeTickReceiver;
    ShimmerTextView nameText;


    /**
     * Writes date and time once, then registers a receiver for ACTION_TIME_TICK, which the system
     * sends each minute and only to receivers registered in code, to refresh the time.
     */
    public void setupClock(ViewGroup viewGroup) {
        random.nextInt(256);
        random.nextInt(256);
        random.nextInt(256);

        // True, the default, selects 24-hour "HH:mm" such as 14:05; false selects 12-hour "hh:mm
        // a", such as 02:05 followed by an AM/PM marker.
        if (prefs.getBoolean("format_time_12_24", true)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.UK);
        }

        dateText = (TextView) viewGroup.findViewById(R.id.txt_date);
        timeText = (TextView) viewGroup.findViewById(R.id.txt_time);
        // Only timeText is refreshed on each tick; the date stays as written here.
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(timeFormat.format(new Date()));

        int color = Prefs.getPrimaryColor(this);

        dateText.setTextColor(color);
        timeText.setTextColor(color);

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The try/catch keeps a formatting or view error from escaping onReceive.
                if (action.compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeText.setText(timeFormat.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Repeated calls do nothing after the first, because the field is nulled after unregistering
     * and unregisterReceiver throws for a receiver that is not registered.
     */
    public void unregisterTimeTick() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }


    ImageView deleteButton, num0Button, num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button, num8Button, num9Button;
    /**
     * Four slots showing how many digits are entered; the PIN length of four is fixed by these
     * views and by checkPassword.
     */
    ImageView pass1Indicator, pass2Indicator, pass3Indicator, pass4Indicator;

    /**
     * Replaced in setupClock according to the 12/24-hour preference.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Uses the default locale, unlike timeFormat; in English it gives text such as "Mon, 03 Jun".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
    Handler delayHandler = new Handler();
    private final Random random = new Random(System.currentTimeMillis());
    private TextView timeText = null;
    private TextView dateText = null;
    /**
     * Drives the shimmer sweep over nameText, started in bindSlideView.
     */
    private com.romainpiel.shimmer.Shimmer shimmerAnimator = new com.romainpiel.shimmer.Shimmer();
    private LockScreenManager lockHelper = null;


    private void initEmptyLayout() {
    }


    View spareView;
    TextView spareText;

    private static final String unusedKeyTag = "c077068";

    /**
     * Counts presses since the last reset and decides which indicator checkPassword fills; the
     * delete key resyncs it to the length of enteredPassword.
     */
    int pressCount = 0;
    /**
     * Digits typed so far, compared with the stored password when the fourth arrives.
     */
    StringBuilder enteredPassword = new StringBuilder();

    /**
     * Every click first raises pressCount; a digit key appends its character and goes on to
     * checkPassword, while the delete key removes the last digit, repaints the indicators and
     * skips the check.
     */
    @Override
    public void onClick(View v) {
        pressCount++;
        boolean boolToExit = false;

        switch (v.getId()) {
            case R.id.txtNum1:
                enteredPassword.append('1');
                break;

            case R.id.txtNum2:
                enteredPassword.append('2');
                break;

            case R.id.txtNum3:
                enteredPassword.append('3');
                break;

            case R.id.txtNum4:
                enteredPassword.append('4');
                break;

            case R.id.txtNum5:
                enteredPassword.append('5');
                break;

            case R.id.txtNum6:
                enteredPassword.append('6');
                break;

            case R.id.txtNum7:
                enteredPassword.append('7');
                break;

            case R.id.txtNum8:
                enteredPassword.append('8');
                break;

            case R.id.txtNum9:
                enteredPassword.append('9');
                break;

            case R.id.txtNum0:
                enteredPassword.append('0');
                break;

            case R.id.txtXBtn:

                try {

                    Log.d("tag", "before: " + enteredPassword.toString());
                    // pressCount is set to the length and then decremented, so it ends equal to
                    // the new length: "123" becomes "12" with pressCount 2. On an empty buffer
                    // deleteCharAt throws before the decrement, leaving pressCount at 0, and the
                    // catch still skips the check.
                    pressCount = enteredPassword.toString().length();
                    enteredPassword.deleteCharAt(enteredPassword.toString().length() - 1);

                    if (pressCount > 0) {
                        pressCount--;
                    }

                    // Clears all four slots, then refills one per remaining digit, so the display
                    // matches the buffer after the deletion.
                    resetIndicators();

                    for (int i = 0; i < enteredPassword.toString().length(); i++) {
                        if (i == 0) {
                            pass1Indicator.setImageDrawable(lockedDrawable);
                        } else if (i == 1) {
                            pass2Indicator.setImageDrawable(lockedDrawable);
                        } else if (i == 2) {
                            pass3Indicator.setImageDrawable(lockedDrawable);
                        } else if (i == 3) {
                            pass4Indicator.setImageDrawable(lockedDrawable);
                        }
                    }

                    Log.d("tag", "after: " + enteredPassword.toString());
                    boolToExit = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    boolToExit = true;
                }

                break;
            default:
                break;
        }

        // Only digit presses reach checkPassword.
        if (!boolToExit)
            checkPassword();
    }

    /**
     * Uses pressCount, not the buffer length, to choose the indicator: counts 1 to 3 fill and
     * pulse one slot, 4 fills the last slot and compares enteredPassword with KEY_PASSWORD, and
     * counts above 4 reset.
     */
    private void checkPassword() {

        if (pressCount == 1) {
            pass1Indicator.setImageDrawable(lockedDrawable);
            ViewAnimator.startPulse(pass1Indicator);
        } else if (pressCount == 2) {
            pass2Indicator.setImageDrawable(lockedDrawable);
            ViewAnimator.startPulse(pass2Indicator);
        } else if (pressCount == 3) {
            pass3Indicator.setImageDrawable(lockedDrawable);
            ViewAnimator.startPulse(pass3Indicator);
        } else if (pressCount == 4) {
            pass4Indicator.setImageDrawable(lockedDrawable);
            ViewAnimator.startPulse(pass4Indicator);

            // With no KEY_PASSWORD stored the lookup yields null, and equals(null) returns false,
            // so every entry counts as wrong.
            if (enteredPassword.toString().equals(prefs.getString("KEY_PASSWORD", null))) {
                pressCount = 0;


                // The unlock count is persisted with apply, which writes asynchronously.
                openCount++;
                prefs.edit().putInt("numberOpenLock", openCount).apply();

                // The 500 ms delay leaves the fourth filled slot visible before the lock goes
                // away.
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        dismissLock();
                    }
                }, 500);

            } else {
                // The buffer is cleared at once, while pressCount and the indicators are reset
                // inside the posted runnable.
                enteredPassword = new StringBuilder();
                // The Thread is never started; Handler.post only calls its run method on the UI
                // thread, which the animation and view changes require.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Animation shake = AnimationUtils.loadAnimation(PasswordLockService.this, R.anim.shake);
                        rootView.findViewById(R.id.li0).startAnimation(shake);
                        pressCount = 0;
                        resetIndicators();

                    }
                };
                uiHandler.post(thread);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        } else {
            // The count returns to 0 at once, and the slots are emptied after 500 ms.
            pressCount = 0;

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetIndicators();
                }
            }, 500);

        }

    }

    /**
     * Empties all four slots and stops the pulse animations checkPassword started.
     */
    private void resetIndicators() {
        pass1Indicator.setImageDrawable(emptyDrawable);
        pass2Indicator.setImageDrawable(emptyDrawable);
        pass3Indicator.setImageDrawable(emptyDrawable);
        pass4Indicator.setImageDrawable(emptyDrawable);

        ViewAnimator.stopPulse(pass1Indicator);
        ViewAnimator.stopPulse(pass2Indicator);
        ViewAnimator.stopPulse(pass3Indicator);
        ViewAnimator.stopPulse(pass4Indicator);
    }

    /**
     * Removes the overlay if still attached and nulls rootView so later removals skip it, clears
     * isLockShowing and finishes; the isFinishing check keeps a second call, from a call event or
     * another correct PIN, from finishing twice. From API 21 finishAndRemoveTask also drops the
     * task from recents, and exceptions are printed and swallowed.
     */
    private void dismissLock() {
        try {

            if (rootView != null && !isFinishing()) {
                if (rootView != null && windowManager != null && rootView.isShown()) {
                    windowManager.removeView(rootView);
                    rootView = null;
                }
                isLockShowing = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleBitmap(Context context, Bitmap bitmap) {
    }

    /**
     * Default style; onCreate overwrites it from "select_lock_style_key".
     */
    int lockStyle = 2;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both charging and full count as charging for the icon.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level is scaled to 100 by integer division: level 37 of scale 100 gives 37, level
            // 150 of scale 200 gives 75; missing extras, reported as -1, keep the 50 default.
            int batteryPct = 50;
            if (level >= 0 && scale > 0) {
                batteryPct = level * 100 / scale;
            }

            // Guards against views absent from the root layout.
            if (percentageText != null) {
                percentageText.setText(String.valueOf(batteryPct) + "%");
            }

            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, batteryPct, isCharging);
            }
        }
    };

    private WindowManager windowManager;
    private ViewGroup rootView;
    /**
     * The same instance must be passed to listen in onCreate and onDestroy so that LISTEN_NONE
     * stops it.
     */
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();
    /**
     * Ringing and off-hook both remove a shown overlay and then call dismissLock; idle and other
     * states are ignored.
     */
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING: // incoming call

                    if (windowManager != null && rootView != null) {

                        if (rootView.isShown()) {
                            // Removing here leaves rootView set but detached, so dismissLock's
                            // isShown check skips a second removal and goes on to finish.
                            windowManager.removeView(rootView);
                        }
                    }

                    dismissLock();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK: // call in progress

                    if (windowManager != null && rootView != null) {

                        if (rootView.isShown()) windowManager.removeView(rootView);
                    }

                    dismissLock();
                    break;
            }
        }
    }

    /**
     * Found in onCreate and updated on each battery broadcast.
     */
    ImageView batteryImage;
    ImageView decorIconX, decorIconY;

    /**
     * Opened from "SettingPreference" in onCreate; holds lock style, unlock count, password, name,
     * shape type and clock format.
     */
    SharedPreferences prefs;

    TextView percentageText;


}
