/*
 * Full-screen offer screen that counts down 24 hours and sends the user to the OSM map activity.
 * onCreate sets the deadline, styles the views, loads a remote image with Picasso and starts a
 * Timer that calls refreshCountdown every second. refreshCountdown computes the remaining time on
 * the Timer thread and posts the text change through mHandler. onDestroy cancels the Timer so no
 * ticks outlive the activity.
 */
package com.bridara.bridara.catching;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class InfoRadarActivity extends MActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inforadar_activity);

		// The deadline is set on each onCreate, so recreating the activity restarts the full 24
		// hours (86,400,000 ms).
		mDateStopOffer = System.currentTimeMillis() + 24 * 3600 * 1000;

		TextView title = (TextView) findViewById(R.id.title);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		TextView descr = (TextView) findViewById(R.id.descr);
		countdown = (TextView) findViewById(R.id.top1);
		Button goCatch = (Button) findViewById(R.id.goCatch);

		title.setTypeface(getFont(InfoRadarActivity.this));
		countdown.setTypeface(getFont(InfoRadarActivity.this));
		style(descr, InfoRadarActivity.this);
		UiUtil.styleButton(this, goCatch, 3);

		goCatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoRadarActivity.this,
						MapOSMActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the map
				// does not return here.
				finish();
			}
		});

		Picasso.with(this).load("http://i.imgur.com/6VktJ1L.png")
				.into(imageView);

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshCountdown();
			}
		}, 0, 1000);

	}

	private Timer mTimer;

	private void refreshCountdown() {
		// Example: 3,725,000 ms left gives 3725 s, so 5 s, 2 min and 1 h, shown as "1h2m5s LEFT!".
		final long interval = mDateStopOffer - System.currentTimeMillis();
		final int millis = (int) (interval / 1000) % 60;
		final int mins = (int) ((interval / (60 * 1000)) % 60);
		final int hours = (int) ((interval / (60 * 60 * 1000)) % 24);
		// TimerTask runs on the Timer's background thread, so the view change is handed to
		// mHandler rather than done here.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				countdown.setText(hours + "h" + mins + "m" + millis + "s LEFT!");
			}
		});
	}

	@Override
	public String getName() {
		return "InfoRadar";
	}

	private TextView countdown;
	private long mDateStopOffer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

}
