/*
 * Takes a four-digit PIN on a custom keypad and stores it under PASSWORD_KEY once it has been
 * entered twice in the same way. The state lives in stage, input and dotCount. Stage 0 asks for
 * the already stored PIN when one exists, stage 1 collects a new PIN, and stage 2 asks for it
 * again. onClick appends the tapped digit or handles delete, then checkInput fills one dot per
 * digit and acts when the fourth digit arrives. On a match the PIN is saved, LockScreenService is
 * started, RESULT_OK with a "result" extra goes back to the caller and the screen finishes.
 */
package com.example.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.MainActivity;
import dallavan.com.helpers.ImageLoader;
import dallavan.com.helpers.MyImageView;
import dallavan.com.helpers.ViewAnimator;
import dallavan.com.icons.IconHelper;
import dallavan.com.prefs.Prefs;

import com.lorrono.lovelockscreen.util.LockScreenManager;
import com.lorrono.lovelockscreen.util.ScreenSize;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.bumptech.glide.Glide;
import com.smartsecure.keypad.lock.screen.R;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference key set to true once a new PIN has been saved.
     */
    public static final String ENABLE_KEY = "KEY_ENABLE";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE_ALT = 1;
    public static final int TYPE_TWO = 2;
    /**
     * Preference key holding the PIN as a string of four digits; whether it exists at start
     * decides if the old PIN is asked for first.
     */
    public static final String PASSWORD_KEY = "KEY_PASSWORD";
    MyImageView num0Button;
    MyImageView num1Button;
    MyImageView num2Button;
    MyImageView num3Button;
    MyImageView num4Button;
    MyImageView num5Button;
    MyImageView num6Button;
    MyImageView num7Button;
    MyImageView num8Button;
    MyImageView num9Button;
    MyImageView deleteButton;
    TextView titleView;
    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    ImageView dot4;
    ImageView spareView1;
    ImageView spareView2;
    SharedPreferences prefs;
    private LockScreenManager lockHelper = null;
    int lockStyle = 2;
    /**
     * Digits counted in the current attempt; it follows input's length and returns to 0 whenever a
     * stage ends or an attempt fails.
     */
    int dotCount = 0;
    /**
     * 0 means confirm the stored PIN, 1 means enter a new PIN, 2 means repeat the new PIN;
     * onCreate sets 0 when a PIN is already stored.
     */
    int stage = 1;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Both are tinted in onCreate; the dots only ever switch between these two shared instances.
     */
    Drawable filledDrawable = null;
    Drawable emptyDrawable = null;
    /**
     * Digits of the current attempt; replaced by a new builder after each fourth digit.
     */
    StringBuilder input = new StringBuilder();
    /**
     * From stage 1 to stage 2 it keeps the first entry for comparison; in stage 0 it holds the
     * attempt being checked against the stored PIN.
     */
    String firstPassword = null;
    PasswordCallback callback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        prefs = getSharedPreferences("SettingPreference",
                Context.MODE_PRIVATE);
        lockStyle = prefs.getInt("select_lock_style_key", 1);

        lockHelper = new LockScreenManager(this);
        lockHelper.enableKeyguard();

        titleView = (TextView) findViewById(R.id.txt_set_passwd_title);
        // A stored PIN sends the user through stage 0 first, so an existing PIN is only replaced
        // after it has been typed correctly.
        if (prefs.getString(PASSWORD_KEY, null) != null) {
            titleView.setText(R.string.pattern_draw_unlock);
            stage = 0;
        }

        num0Button = (MyImageView) findViewById(R.id.txtNum0);
        num0Button.setOnClickListener(this);
        IconHelper.setPinIcon(num0Button, lockStyle, 0);
        num1Button = (MyImageView) findViewById(R.id.txtNum1);
        num1Button.setOnClickListener(this);
        IconHelper.setPinIcon(num1Button, lockStyle, 1);
        num2Button = (MyImageView) findViewById(R.id.txtNum2);
        num2Button.setOnClickListener(this);
        IconHelper.setPinIcon(num2Button, lockStyle, 2);
        num3Button = (MyImageView) findViewById(R.id.txtNum3);
        num3Button.setOnClickListener(this);
        IconHelper.setPinIcon(num3Button, lockStyle, 3);
        num4Button = (MyImageView) findViewById(R.id.txtNum4);
        num4Button.setOnClickListener(this);
        IconHelper.setPinIcon(num4Button, lockStyle, 4);
        num5Button = (MyImageView) findViewById(R.id.txtNum5);
        num5Button.setOnClickListener(this);
        IconHelper.setPinIcon(num5Button, lockStyle, 5);
        num6Button = (MyImageView) findViewById(R.id.txtNum6);
        num6Button.setOnClickListener(this);
        IconHelper.setPinIcon(num6Button, lockStyle, 6);
        num7Button = (MyImageView) findViewById(R.id.txtNum7);
        num7Button.setOnClickListener(this);
        IconHelper.setPinIcon(num7Button, lockStyle, 7);
        num8Button = (MyImageView) findViewById(R.id.txtNum8);
        num8Button.setOnClickListener(this);
        IconHelper.setPinIcon(num8Button, lockStyle, 8);
        num9Button = (MyImageView) findViewById(R.id.txtNum9);
        num9Button.setOnClickListener(this);
        IconHelper.setPinIcon(num9Button, lockStyle, 9);

        dot1 = (ImageView) findViewById(R.id.txtPass1);
        dot2 = (ImageView) findViewById(R.id.txtPass2);
        dot3 = (ImageView) findViewById(R.id.txtPass3);
        dot4 = (ImageView) findViewById(R.id.txtPass4);
        // The delete key shares the digits' listener; onClick tells it apart by its id.
        deleteButton = (MyImageView) findViewById(R.id.txtXBtn_Xoa);
        deleteButton.setOnClickListener(this);
        IconHelper.setDeleteIcon(deleteButton, lockStyle);

        showOnShapeType(prefs.getInt("SHAPE_TYPE", 1));
        loadBackground();

        // Both drawables must exist before the first tap, because checkInput and resetDots only
        // swap these references.
        filledDrawable = ImageLoader.with(this)
                .withColor(Prefs.getPrimaryColor(this), true).withDrawable(R.drawable.locked_symbol).tint().get();
        emptyDrawable = ImageLoader.with(this)
                .withColor(Prefs.getPrimaryColor(this), true).withDrawable(R.drawable.empty_lock).tint().get();
        dot1.setImageDrawable(emptyDrawable);
        dot2.setImageDrawable(emptyDrawable);
        dot3.setImageDrawable(emptyDrawable);
        dot4.setImageDrawable(emptyDrawable);
    }

    private void setCircleShape() {
        int color = Prefs.getPrimaryColor(this);
        ImageLoader.with(this).withColor(color, true).withDrawable(R.drawable.circle_shape).tint().get();
    }
    private void showOnShapeType(int type) {
    }
    @Override
    public void onClick(View view) {
        // dotCount is raised for every tap, including delete; the delete branch overwrites it, so
        // the increment only sticks for digit taps.
        boolean delete = false;
        dotCount++;
        switch (view.getId()) {
            case R.id.txtXBtn_Xoa:
                try {
                    Log.d("tag", "before: " + input.length());
                    // Worked case: with input "12" and dotCount 2, the tap raised dotCount to 3.
                    // Here it becomes 2, the last digit is removed leaving "1", and the decrement
                    // gives 1. On empty input deleteCharAt(-1) throws
                    // StringIndexOutOfBoundsException and the catch below runs with dotCount
                    // already 0.
                    dotCount = input.toString().length();
                    input.deleteCharAt(input.toString().length() - 1);
                    if (dotCount > 0) {
                        dotCount--;
                    }
                    // Clears every dot, then fills one dot per remaining digit for up to three
                    // digits.
                    resetDots();
                    for (int i = 0; i < input.toString().length(); i++) {
                        if (i == 0) {
                            dot1.setImageDrawable(filledDrawable);
                        } else if (i == 1) {
                            dot2.setImageDrawable(filledDrawable);
                        } else if (i == 2) {
                            dot3.setImageDrawable(filledDrawable);
                        }
                    }
                    Log.d("tag", "after: " + input.length());
                    // Setting delete skips checkInput, so the tap is not counted as a digit.
                    delete = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    delete = true;
                }
                break;
            case R.id.txtNum1:
                input.append('1');
                break;

            case R.id.txtNum2:
                input.append('2');
                break;

            case R.id.txtNum3:
                input.append('3');
                break;

            case R.id.txtNum4:
                input.append('4');
                break;

            case R.id.txtNum5:
                input.append('5');
                break;

            case R.id.txtNum6:
                input.append('6');
                break;

            case R.id.txtNum7:
                input.append('7');
                break;

            case R.id.txtNum8:
                input.append('8');
                break;

            case R.id.txtNum9:
                input.append('9');
                break;

            case R.id.txtNum0:
                input.append('0');
                break;

        }
        if (!delete)
            checkInput();
    }

    /**
     * Treats dotCount, already raised for this tap, as the position of the new digit. Counts 1 to
     * 3 fill and pulse that dot, 4 fills the last dot and then acts on the current stage, and any
     * other count clears the row and the count.
     */
    private void checkInput() {
        if (dotCount == 1) {
            dot1.setImageDrawable(filledDrawable);
            ViewAnimator.startPulse(dot1);
        } else if (dotCount == 2) {
            dot2.setImageDrawable(filledDrawable);
            ViewAnimator.startPulse(dot2);
        } else if (dotCount == 3) {
            dot3.setImageDrawable(filledDrawable);
            ViewAnimator.startPulse(dot3);
        } else if (dotCount == 4) {
            dot4.setImageDrawable(filledDrawable);
            ViewAnimator.startPulse(dot4);
            // First entry complete: it is kept in firstPassword, input and dots are cleared, and
            // the title asks for the PIN again.
            if (stage == 1) {
                stage = 2;
                dotCount = 0;
                resetDots();
                titleView.setText(R.string.set_passwd_again_title);
                firstPassword = input.toString();
                input = new StringBuilder();
                Log.d("TAG", "currentPasswd length: " + firstPassword.length());
            } else if (stage == 2) {
                // Worked case: a first entry of "1234" followed by "1234" saves the PIN. A second
                // entry of "1243" goes back to stage 1, where the next four digits replace
                // firstPassword.
                String currentPasswd = input.toString();
                if (currentPasswd.equals(firstPassword)) {

                    // commit() writes the PIN synchronously, before the lock service is started.
                    prefs.edit().putString(PASSWORD_KEY, currentPasswd).commit();
                    Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
                    intent.putExtra("result", true);
                    setResult(RESULT_OK, intent);
                    startService(new Intent(SetPasswordActivity.this, LockScreenService.class));
                    finish();
                    if (lockHelper != null)
                        lockHelper.release();
                    // apply() returns at once and saves in the background, unlike the commit()
                    // used for the PIN.
                    prefs.edit().putBoolean(ENABLE_KEY, true).apply();
                } else {
                    // The mismatch text shows first; the posted block below replaces it with the
                    // set-password title when it runs.
                    titleView.setText(R.string.passwd_not_matched);
                    input = new StringBuilder();
                    // The Thread object is never started. handler.post only calls its run() on the
                    // main thread, which is why the view calls inside it are allowed.
                    Thread thread = new Thread() {

                        public void run() {
                            Animation shake = AnimationUtils
                                    .loadAnimation(SetPasswordActivity.this,
                                            R.anim.shake);
                            findViewById(R.id.li0).startAnimation(shake);
                            // Going back to stage 1 means both entries must be typed again.
                            stage = 1;
                            dotCount = 0;
                            resetDots();
                            titleView.setText(R.string.set_passwd_title);
                        }

                    };
                    handler.post(thread);
                }
            } else if (stage == 0) {// enter old password to confirm
                // The attempt is compared with the stored PIN, using an empty string when none is
                // found. A match moves on to stage 1; a miss stays in stage 0, with input cleared
                // now and the dots cleared after the shake.
                firstPassword = input.toString();
                input = new StringBuilder();
                if (prefs.getString(PASSWORD_KEY, "").equals(firstPassword)) {
                    titleView.setText(R.string.set_passwd_title);
                    stage = 1;
                    dotCount = 0;
                    resetDots();
                } else { // wrong password
                    // Posted to the main thread as in the mismatch case; stage and title stay as
                    // they are.
                    Thread thread = new Thread() {
                        public void run() {
                            Animation shake = AnimationUtils
                                    .loadAnimation(SetPasswordActivity.this,
                                            R.anim.shake);
                            findViewById(R.id.li0)
                                    .startAnimation(shake);
                            dotCount = 0;
                            resetDots();
                        }
                    };
                    handler.post(thread);
                }
            }
        } else {
            // Reached for counts outside 1 to 4; the dots and count are cleared here while input
            // is left as it is.
            dotCount = 0;
            resetDots();
        }
    }

    /**
     * Puts every dot back to the empty drawable and stops any pulse that checkInput started.
     */
    private void resetDots() {
        dot1.setImageDrawable(emptyDrawable);
        dot2.setImageDrawable(emptyDrawable);
        dot3.setImageDrawable(emptyDrawable);
        dot4.setImageDrawable(emptyDrawable);
        ViewAnimator.stopPulse(dot1);
        ViewAnimator.stopPulse(dot2);
        ViewAnimator.stopPulse(dot3);
        ViewAnimator.stopPulse(dot4);
    }

    /**
     * Same Glide set-up as the name screen: wall2 at screen size, centre-cropped, black until it
     * loads, no fade.
     */
    private void loadBackground() {
        ImageView parentBackground = (ImageView) findViewById(R.id.layout_parent_bg);
        Point screenSize = ScreenSize.getSize(this);

        Glide.with(this)
                .load(R.drawable.wall2)
                .override(screenSize.x, screenSize.y)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.color.black)
                .into(parentBackground);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Release points are here, after the PIN is saved and in onDestroy.
        if (lockHelper != null)
            lockHelper.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lockHelper != null)
            lockHelper.release();
    }

    public interface PasswordCallback {
        void onComplete();
    }
}
