/*
 * Builds a dialog body with a title and buttons for release, give and cancel, styles each and
 * attaches the caller's click listeners; the caller displays it through getView().
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.util.UiUtil;

public class ReleasePopup {

    private View mView;

    public ReleasePopup(Context c, View.OnClickListener listenerRelease, View.OnClickListener listenerGive, View.OnClickListener listenerCancel) {

        mView = View.inflate(c, R.layout.popup_release_ralrerix, null);
        TextView title = (TextView) mView.findViewById(R.id.title);
        Button release = (Button) mView.findViewById(R.id.buttonRelease);
        Button give = (Button) mView.findViewById(R.id.buttonGive);
        Button cancel = (Button) mView.findViewById(R.id.buttonCancel);

        // Each button gets a different UiUtil style variant: 1 for release, 3 for give, 2 for
        // cancel.
        UiUtil.styleButton(c, release, 1);
        UiUtil.styleButton(c, give, 3);
        UiUtil.styleButton(c, cancel, 2);
        MActivity.style(title, c);
        
        release.setOnClickListener(listenerRelease);
        give.setOnClickListener(listenerGive);
        cancel.setOnClickListener(listenerCancel);

    }

    public View getView() {
        return mView;
    }


}
