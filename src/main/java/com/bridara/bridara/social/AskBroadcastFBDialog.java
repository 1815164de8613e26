/*
 * Yes/no dialog with a custom layout that passes each button press to the listener the caller
 * supplied and then dismisses itself. Both listeners must be non-null, because each click calls
 * them directly.
 */
package com.bridara.bridara.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;

public class AskBroadcastFBDialog extends Dialog
{
	
	public AskBroadcastFBDialog(Context context, final View.OnClickListener onClickYes, final View.OnClickListener onClickNo)
	{
		super(context);
		Typeface mFont = MActivity.getFont(context);
		
		final View layout = LayoutInflater.from(context).inflate(R.layout.fb_broadcast_askuser, null);
		
		Button buttonAccept = ((Button) layout.findViewById(R.id.tellMyFriends));
		Button buttonDecline = ((Button) layout.findViewById(R.id.NoThanks));
		
		buttonAccept.setTypeface(mFont);
		buttonDecline.setTypeface(mFont);
        ((TextView) layout.findViewById(R.id.tellYourFriendsTxt)).setTypeface(mFont);
		
		buttonAccept.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The caller's listener runs before dismiss(), so it still sees the dialog on
				// screen and gets the clicked view.
				onClickYes.onClick(v);
				dismiss();
			}
		});
		buttonDecline.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickNo.onClick(v);
				dismiss();
			}
		});
        // Window features have to be requested before any content is set, so this call must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
	}
}
