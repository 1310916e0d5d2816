/*
 * A SwitchCompat that, when inflated from a layout with attributes, swaps its background for the
 * drawable resource selector_01 right after the parent constructor runs.
 */
package com.lorrono.lovelockscreen.customview;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.smartsecure.keypad.lock.screen.R;

public class MySwitch extends SwitchCompat {

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }


    private void applyBackground() {
        setBackgroundResource(R.drawable.selector_01);
    }
}
