/*
 * A started-only service: onBind returns null, so clients that try to bind get no interface, and
 * it holds two fields that its shown code never assigns.
 */
package com.example.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SlidePasswordService extends Service {
    private ViewGroup overlayView;
    private WindowManager windowManager;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
