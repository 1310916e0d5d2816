/*
 * Static start() opens a black full-screen page whose window brightness override is set to off.
 * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context, such as a service, start it.
 */
package com.lorrono.lovelockscreen.screenoff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * A black full-screen page at the lowest brightness, shown during a call; Back closes it.
 */
public class ScreenOffActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The override holds only while this window is in front. The system brightness setting is
        // not changed.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        getWindow().setAttributes(params);
        View black = new View(this);
        black.setBackgroundColor(Color.BLACK);
        setContentView(black);
    }
}
