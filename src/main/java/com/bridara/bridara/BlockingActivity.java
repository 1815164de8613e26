/*
 * Shows a screen with no title bar whose only content is a text view; it reads the timeLeft extra,
 * in milliseconds, and shows it as hours, minutes and seconds.
 */
package com.bridara.bridara;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class BlockingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final TextView v = new TextView(this);
        v.setPadding(20, 20, 20, 20);

        // timeLeft is in milliseconds.
        float time = getIntent().getLongExtra("timeLeft", 0L);
        // For example, 3,725,000 ms gives 3725 s % 60 = 5 s, 62 min % 60 = 2 m and 1 h, so "1h 2m
        // 5s"; hours are not wrapped, and a missing extra shows "0h 0m 0s".
        int s = ((int)(time/1000))%60;
        int m = ((int)(time/(1000*60))%60);
        int h = ((int)(time/(1000*60*60)));
        String t = h + "h " + m + "m " + s + "s";

        v.setText(String.format(getString(R.string.back_from_the_future), t));

        setContentView(v);

    }
}
