/*
 * Shows the HTML disclaimer read from the app's assets, optionally requiring the user to tick a
 * checkbox before the agree button acts. With askAgreement, the button stays dimmed until the box
 * is ticked. setPositiveButton installs its action, which runs only while the box is ticked and
 * then dismisses the dialog. Without askAgreement, the checkbox is hidden and the button is a
 * plain OK that closes the popup.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DisclaimerPopup extends RalrerixPopup {
	private CheckBox mCheckbox;
	private Button mButton;
	
	public DisclaimerPopup(final Context ctx, final boolean askAgreement) {
		super(ctx);
		String disclaimer = "";
		AssetManager am = ctx.getAssets();
		try {
			InputStream is = am.open("disclaimer.html");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Reads one byte at a time into memory; os.toString then decodes the bytes with the
			// platform default charset.
			int i = is.read();
			while (i != -1) {
				os.write(i);
				i = is.read();
			}
			is.close();
			disclaimer = os.toString();
		} catch (IOException e) {
			// A read failure is only logged, and the popup is built anyway.
			e.printStackTrace();
		}
		
		View v = View.inflate(ctx, R.layout.disclaimer_popup, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView txt = (TextView) v.findViewById(R.id.emailReport);
		mButton = (Button) v.findViewById(R.id.agree);
		
		MActivity.style(mButton, ctx);
		MActivity.style(title, ctx);
		
		mCheckbox = (CheckBox) v.findViewById(R.id.checkbox);	
		mCheckbox.setTypeface(MActivity.getFont(ctx));
		
		mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Unticking makes the button unclickable and dimmed again.
				mButton.setClickable(checked);
				UiUtil.setAlpha(mButton, checked ? 1F : .5F );
			}
		});
		
		mButton.setClickable(false);
		UiUtil.setAlpha( mButton, .5F );
		
		txt.setText(Html.fromHtml(disclaimer));
		
		hideButtons();
		
		// without agreement only an OK button closing the popup is shown
		if( !askAgreement ){
			mCheckbox.setVisibility(View.GONE);
			mButton.setText(R.string.OK);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			// setOnClickListener has already made the button clickable, and full opacity undoes
			// the dimming applied above.
			UiUtil.setAlpha( mButton, 1F );
		}
		
		setContentView(v);
	}
	
	@Override
	public RalrerixPopup setPositiveButton(String text,final View.OnClickListener listener) {
		mButton.setText(text);
		
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnClickListener makes the button clickable even while the box is unticked, so
				// this check is what gates the action.
				if( mCheckbox.isChecked() ){
					if(listener!=null)listener.onClick(v);
					mDialog.dismiss();
				}
			}
		});
		
		return this;
	}

	public boolean isAgreed() {
		return mCheckbox.isChecked();
	}	
}
