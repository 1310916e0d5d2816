package com.lorrono.lovelockscreen.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.lockscreen.PasswordLockService;

public class BootComRece extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
		boolean pref = prefs.getBoolean("KEY_ENABLE", false);
		// The lock and the service start only when the "KEY_ENABLE" setting is true; a missing value counts as
		// false.
		if (pref) {
			ScreenStateReceiver.lockScreen(context);
			context.startService(new Intent(context, LockScreenService.class));
		}
	}

}
