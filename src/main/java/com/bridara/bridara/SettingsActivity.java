/*
 * Settings screen. Four checkboxes mirror static flags in RalrerixSettings, and each toggle
 * updates its flag and persists all settings with saveAll. The music box also starts or stops
 * background music at once. Two buttons open the terms dialog and the bug report dialog. Clicks on
 * the four checkbox labels drive a small state machine in next(), held in currentIndexSecret, and
 * the right click sequence shows a dialog with store, version, cheat flag and API server details.
 */
package com.bridara.bridara;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;

public class SettingsActivity extends MActivity {

	/**
	 * Progress through the hidden label sequence: 0 means no progress and 1 to 7 count correct
	 * clicks. Reaching 7 shows the info dialog, and a further notifications-label click moves the
	 * value to 8.
	 */
	private int currentIndexSecret;
	private CheckBox boxBGmusic;
	private CheckBox boxFX;
	private CheckBox boxNotif;
	private CheckBox boxVibrations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settings_activity);

		// Settings buttons/checkboxes

		// find checkboxes
		boxBGmusic = (CheckBox) findViewById(R.id.boxBGmusic);
		boxFX = (CheckBox) findViewById(R.id.boxFX);
		boxNotif = (CheckBox) findViewById(R.id.boxNotifs);
		boxVibrations = (CheckBox) findViewById(R.id.boxVib);

		// checkboxes update
		boxBGmusic.setChecked(RalrerixSettings.BG_ON);
		boxFX.setChecked(RalrerixSettings.FX_ON);
		boxNotif.setChecked(RalrerixSettings.NOTIF_ON);
		boxVibrations.setChecked(RalrerixSettings.VIBRATIONS_ON);

		// fonts
		ViewGroup settingsLayout = (ViewGroup) findViewById(R.id.globalLayout);
		UiUtil.styleAll(settingsLayout, this);

		// Assigning functions to boxes
		boxBGmusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				// saveAll persists every flag, so the flag must be assigned before it is called.
				RalrerixSettings.BG_ON = isChecked;
				RalrerixSettings.saveAll(SettingsActivity.this);
				if (isChecked) {
					startBgMusic();
				} else {
					stopBgMusicInstantly();
				}
			}
		});

		boxFX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				RalrerixSettings.FX_ON = isChecked;
				RalrerixSettings.saveAll(SettingsActivity.this);

			}
		});

		boxNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				RalrerixSettings.NOTIF_ON = isChecked;
				RalrerixSettings.saveAll(SettingsActivity.this);
			}
		});

		boxVibrations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				RalrerixSettings.VIBRATIONS_ON = isChecked;
				RalrerixSettings.saveAll(SettingsActivity.this);
			}
		});

		/*
		 * Checkbox labels
		 */
		final TextView labelBGmusic = (TextView) findViewById(R.id.TextView03);
		final TextView labelFx = (TextView) findViewById(R.id.TextView02);
		final TextView labelVibrations = (TextView) findViewById(R.id.TextView04);
		final TextView labelNotifications = (TextView) findViewById(R.id.TextView01);

		/*
		 * Label clicks feed the secret info sequence
		 */

		View.OnClickListener onNoti = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == labelBGmusic) {
					next(1);
				}
				if (v == labelFx) {
					next(2);
				}
				if (v == labelVibrations) {
					next(3);
				}
				if (v == labelNotifications) {
					next(4);
				}
			}
		};

		labelBGmusic.setOnClickListener(onNoti);
		labelFx.setOnClickListener(onNoti);
		labelVibrations.setOnClickListener(onNoti);
		labelNotifications.setOnClickListener(onNoti);

		/*
		 * TOS Button
		 */

		Button tosButton = (Button) findViewById(R.id.tosButton);
		UiUtil.styleButton(this, tosButton, 4);
		tosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop up legal stuff
				new DisclaimerPopup(SettingsActivity.this, false).show();
			}

		});

		/*
		 * Bugreport button
		 */
		Button bugReportButton = (Button) findViewById(R.id.sendBugReport);
		UiUtil.styleButton(this, bugReportButton, 2);
		bugReportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bug report dialog gets this activity's inherited handler and image cache.
				new BugReportPopup(SettingsActivity.this, mHandler, mImgCache).show();
			}
		});

	}

	/**
	 * Tracks the sequence of label clicks; the right sequence opens the
	 * secret info popup.
	 * 
	 * @param i
	 */
	private void next(int i) {
		// The only path to 7 is steps 1,2,3,4,3,2,3, which move the index 1,2,3,4,5,6,7. Step 1
		// always restarts at 1 whatever came before. Any other step taken out of order drops the
		// index to 0, so the sequence must begin again with step 1.
		switch (i) {
		case 1:
			currentIndexSecret = 1;
			break;
		case 2:
			// Step 2 is valid both as the second click (from 1) and as the sixth (from 5).
			if (currentIndexSecret == 1 || currentIndexSecret == 5) {
				currentIndexSecret += 1;
			} else {
				currentIndexSecret = 0;
			}
			break;
		case 3:
			// Step 3 occurs three times in the sequence: after indices 2, 4 and 6.
			if (currentIndexSecret == 2 || currentIndexSecret == 4
			|| currentIndexSecret == 6) {
				currentIndexSecret += 1;
			} else {
				currentIndexSecret = 0;
			}
			break;
		case 4:
			// Index 7 is also accepted here, so a step 4 after the dialog moves the index to 8.
			// The dialog then stays closed until step 1 restarts the sequence.
			if (currentIndexSecret == 3 || currentIndexSecret == 7) {
				currentIndexSecret += 1;
			} else {
				currentIndexSecret = 0;
			}
			break;
		default:
			break;
		}
		Log.v("M", "currentIndexSecret=" + currentIndexSecret);

		// The dialog appears on the exact click that reaches 7. The index is not reset, so the
		// next click decides the state.
		if (currentIndexSecret == 7) {
			popupSecretInfo();
		}
	}

	/**
	 * Shows store, version, cheats and server info
	 */
	private void popupSecretInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// If CURRENT_CONFIG matches none of the three configs, store stays null and string
		// concatenation prints "STORE=null".
		String store = null;
		if (RalrerixApplication.CURRENT_CONFIG == RalrerixApplication.ApkConfig.GOOGLE_PLAY_STORE) {
			store = "GOOGLE_PLAY";
		} else if (RalrerixApplication.CURRENT_CONFIG == RalrerixApplication.ApkConfig.SAMSUNG_STORE) {
			store = "SAMSUNG";
		} else if (RalrerixApplication.CURRENT_CONFIG == RalrerixApplication.ApkConfig.MOL_STORE) {
			store = "MOLSTORE";
		}

		StringBuffer debug = new StringBuffer();
		debug.append("STORE=" + store + "\n");
		debug.append("VERSION=" + RalrerixApplication.CURRENT_VERSION + "\n");
		debug.append("CHTS=" + RalrerixApplication.SHOW_CHEATS + "\n");
		debug.append("SERVER=" + UrlApi.getApiURL() + "\n");

		builder.setMessage(debug.toString());
		// builder.show() creates and shows the dialog in one call, and no buttons are set on it.
		builder.show();

	}

	@Override
	public String getName() {
		return "Settings";
	}
}
