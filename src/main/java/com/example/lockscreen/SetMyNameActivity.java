/*
 * Shows a name line over a decorative keypad and lets the user change that name in a dialog,
 * storing it under "MY_NAME" in the "SettingPreference" preferences. onCreate reads the saved lock
 * style to pick the keypad icons and takes a keyguard hold through LockScreenManager. It then
 * loads a full-screen background and simulates a tap on the edit icon, so the rename dialog opens
 * as soon as the screen appears. Every keypad button and the edit icon send their clicks to
 * onClick, but only the edit icon leads anywhere. The four PIN dots are only ever drawn empty on
 * this screen.
 */
package com.example.lockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.helpers.ImageLoader;
import dallavan.com.icons.IconHelper;
import dallavan.com.prefs.Prefs;

import com.lorrono.lovelockscreen.util.LockScreenManager;
import com.lorrono.lovelockscreen.util.ScreenSize;
import com.bumptech.glide.Glide;
import com.smartsecure.keypad.lock.screen.R;

public class SetMyNameActivity extends AppCompatActivity implements View.OnClickListener {
    LockScreenManager lockHelper = null;
    SharedPreferences prefs;
    int lockStyle = 2;
    Toolbar toolbar;
    TextView labelView;
    TextView myNameView;
    ImageView editNameIcon;
    ImageView num0Button;
    ImageView num1Button;
    ImageView num2Button;
    ImageView num3Button;
    ImageView num4Button;
    ImageView num5Button;
    ImageView num6Button;
    ImageView num7Button;
    ImageView num8Button;
    ImageView num9Button;
    /**
     * Reassigned each time showRenameDialog builds a dialog; both button listeners read this
     * field, so they act on the edit box of the latest dialog.
     */
    EditText renameEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_my_name);
        // The PIN setup screen reads the lock style and shape type keys from this same file.
        prefs = getSharedPreferences("SettingPreference",
                Context.MODE_PRIVATE);
        // The stored style, or 1 when none has been saved, picks the artwork for every keypad icon
        // below; the field's starting value of 2 is always replaced here.
        lockStyle = prefs.getInt("select_lock_style_key", 1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_screen_text));
        lockHelper = new LockScreenManager(this);
        // Paired with lockHelper.release() in onBackPressed and onDestroy.
        lockHelper.enableKeyguard();

        // Each digit button gets this activity as its listener and an icon chosen by the lock
        // style and its own digit.
        num0Button = (ImageView) findViewById(R.id.txtNum0);
        num0Button.setOnClickListener(this);
        IconHelper.setPinIcon(num0Button, lockStyle, 0);
        num1Button = (ImageView) findViewById(R.id.txtNum1);
        num1Button.setOnClickListener(this);
        IconHelper.setPinIcon(num1Button, lockStyle, 1);
        num2Button = (ImageView) findViewById(R.id.txtNum2);
        num2Button.setOnClickListener(this);
        IconHelper.setPinIcon(num2Button, lockStyle, 2);
        num3Button = (ImageView) findViewById(R.id.txtNum3);
        num3Button.setOnClickListener(this);
        IconHelper.setPinIcon(num3Button, lockStyle, 3);
        num4Button = (ImageView) findViewById(R.id.txtNum4);
        num4Button.setOnClickListener(this);
        IconHelper.setPinIcon(num4Button, lockStyle, 4);
        num5Button = (ImageView) findViewById(R.id.txtNum5);
        num5Button.setOnClickListener(this);
        IconHelper.setPinIcon(num5Button, lockStyle, 5);
        num6Button = (ImageView) findViewById(R.id.txtNum6);
        num6Button.setOnClickListener(this);
        IconHelper.setPinIcon(num6Button, lockStyle, 6);
        num7Button = (ImageView) findViewById(R.id.txtNum7);
        num7Button.setOnClickListener(this);
        IconHelper.setPinIcon(num7Button, lockStyle, 7);
        num8Button = (ImageView) findViewById(R.id.txtNum8);
        num8Button.setOnClickListener(this);
        IconHelper.setPinIcon(num8Button, lockStyle, 8);
        num9Button = (ImageView) findViewById(R.id.txtNum9);
        num9Button.setOnClickListener(this);
        IconHelper.setPinIcon(num9Button, lockStyle, 9);

        // myNameView must be found before the simulated tap below, because the dialog's positive
        // button writes into it.
        myNameView = (TextView) findViewById(R.id.txtMyName);
        editNameIcon = (ImageView) findViewById(R.id.imgEditName);
        editNameIcon.setOnClickListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int h = size.y;
        Log.d("", "w: " + w);
        Log.d("", "h: " + h);
        int xxx = (w / 3) - 100;
        Log.d("", "w: " + w);
        Log.d("", "h: " + h);
        Log.d("", "xxx: " + xxx);

        loadBackground();
        // performClick runs onClick at once with the edit icon's id, so showRenameDialog builds
        // and shows the dialog while onCreate is still running.
        editNameIcon.performClick();
        ImageView dot1 = (ImageView) findViewById(R.id.txtPass1);
        ImageView dot2 = (ImageView) findViewById(R.id.txtPass2);
        ImageView dot3 = (ImageView) findViewById(R.id.txtPass3);
        ImageView dot4 = (ImageView) findViewById(R.id.txtPass4);
        // Tinted with the app's primary colour; all four dots share this one drawable instance.
        Drawable emptyDrawable = ImageLoader.with(this)
                .withColor(Prefs.getPrimaryColor(this), true).withDrawable(R.drawable.empty_lock).tint().get();
        dot1.setImageDrawable(emptyDrawable);
        dot2.setImageDrawable(emptyDrawable);
        dot3.setImageDrawable(emptyDrawable);
        dot4.setImageDrawable(emptyDrawable);
        // Runs after the dialog has opened, so the name line behind it is filled while the dialog
        // is on top.
        showName(prefs.getInt("SHAPE_TYPE", 1));
    }

    /**
     * The text is the stored "MY_NAME" value, or the i_love_you string resource when nothing is
     * stored yet.
     */
    private void showName(int type) {
        myNameView.setText(prefs.getString("MY_NAME", getResources().getString(R.string.i_love_you)));
    }
    @Override
    public void onClick(View view) {
        // Only the edit icon's id is matched; clicks from the digit buttons fall through the
        // switch and change nothing.
        switch (view.getId()) {
            case R.id.imgEditName:
                showRenameDialog();
                break;
        }
    }

    private void showRenameDialog() {
        // create() builds the dialog without showing it, so the view and both buttons can be
        // attached before show() is called below.
        final AlertDialog nameDialog = new AlertDialog.Builder(SetMyNameActivity.this).create();

        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        nameDialog.setView(view);

        renameEdit = (EditText) view.findViewById(R.id.edtRename);
        // The box starts with the current stored name, or the default string, so confirming
        // without edits writes the same text back.
        renameEdit.setText(prefs.getString("MY_NAME", getResources().getString(R.string.i_love_you)));

        nameDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.str_03), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The dialog is dismissed first, but renameEdit still holds the typed
                        // text. An empty entry leaves both the label and the stored name as they
                        // were. A non-empty one updates the label and is saved with commit(),
                        // which writes synchronously before returning.
                        nameDialog.dismiss();
                        String name = renameEdit.getText().toString();
                        if (name != null && name.length() > 0) {
                            myNameView.setText(renameEdit.getText().toString());
                            prefs.edit().putString("MY_NAME", renameEdit.getText().toString()).commit();
                        }
                        // Hides the keyboard that was opened for the edit box, using that box's
                        // window token.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(renameEdit.getWindowToken(), 0);
                    }
                });
        nameDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.str_06), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        nameDialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(renameEdit.getWindowToken(), 0);
                    }
                });
        nameDialog.show();
        // Registered after show(); when the box gains focus, the dialog window switches to
        // always-visible soft input so the keyboard opens without an extra tap.
        renameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }
    /**
     * Glide decodes wall2 at the screen's pixel size and centre-crops it to fill the view. The
     * view shows black until the image is ready, and the fade-in is skipped.
     */
    private void loadBackground() {
        ImageView parentBackground = (ImageView) findViewById(R.id.layout_parent_bg);
        Point screenSize = ScreenSize.getSize(this);
        Glide.with(this).load(R.drawable.wall2)
                .override(screenSize.x, screenSize.y)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.color.black)
                .into(parentBackground);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        lockHelper.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockHelper.release();
    }
}
