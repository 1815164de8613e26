// Stand-in for the Mobihelp support SDK's screen that listens, while it lives, for the broadcasts
// named by getActions (the support desk's answers) and hands each to onReceive.
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public abstract class EventfulActionBarActivity extends BaseActionBarActivity {
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EventfulActionBarActivity.this.onReceive(context, intent);
		}
	};

	protected abstract void onReceive(Context context, Intent intent);

	protected abstract String[] getActions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		for (String action : getActions()) {
			filter.addAction(action);
		}
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
