/*
 * Binds each Shell to a row showing its image, name, count left and a give button. The button's
 * state is chosen from mHasBeenSent and mNbAvailable. A tap on an enabled button is passed to
 * OnShellClickedListener. The adapter reads the caller's list directly, so changes show once the
 * caller notifies it.
 */
package com.bridara.bridara.social.shells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;

public class ShellAdapter extends LazyListAdapter {
	public interface OnShellClickedListener {
		public void onShellClicked(Shell shell);
	}

	private Context mCtx;
	private ArrayList<Shell> mItems;
	private OnShellClickedListener mListener;

	public ShellAdapter(Context context, ArrayList<Shell> items, OnShellClickedListener listener) {
		// Keeps the caller's list itself, not a copy.
		this.mItems = items;
		this.mCtx = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Shell shell = mItems.get(position);

		View view = convertView;
		// Rows are recycled, so every view below is reset on each bind because the row may have
		// shown another shell.
		if (view == null)
			view = View.inflate(mCtx, R.layout.shell_item, null);

		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView left = (TextView) view.findViewById(R.id.counterAvailable);
		TextView total = (TextView) view.findViewById(R.id.counterTotal);
		Button giveButton = (Button) view.findViewById(R.id.buttonGive);
		ProgressBar loading = (ProgressBar) view.findViewById(R.id.loadingImg);

		loading.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(GiveShellzPopup.MAP_IMGS.get(shell.mId));

		MActivity.style(name, mCtx);
		MActivity.style(total, mCtx);
		left.setTypeface(MActivity.getFont(mCtx));
		
		

		name.setText(shell.mName);
		// An empty string fills the format argument; the number itself goes in counterAvailable.
		total.setText(mCtx.getString(R.string.shell_left_for_today, ""));

		left.setText(String.valueOf(shell.mNbAvailable));
		left.setTextColor(0xfffea50b);

		// Sent is checked first, so a sent shell with 0 left reads SENT. A used-up shell gets the
		// same disabled style with SEND, and only the last branch enables the button.
		if (shell.mHasBeenSent) {
			UiUtil.styleButton(mCtx, giveButton, 5);
			giveButton.setEnabled(false);
			giveButton.setText(mCtx.getString(R.string.shell_sent).toUpperCase());
		} else if (shell.mNbAvailable == 0) {
			UiUtil.styleButton(mCtx, giveButton, 5);
			giveButton.setEnabled(false);
			giveButton.setText(mCtx.getString(R.string.shell_send).toUpperCase());
		} else {
			UiUtil.styleButton(mCtx, giveButton, 3);
			giveButton.setEnabled(true);
			giveButton.setText(mCtx.getString(R.string.shell_send).toUpperCase());
			final View viewItem = view;
			// The listener is only set here. A recycled row can keep an older listener, but its
			// button is disabled in the other branches, so no click reaches it.
			giveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The callback runs in a later message on the row's handler instead of
						// inside onClick.
						viewItem.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mListener.onShellClicked(shell);
							}
						});
					}
				}
			});
		}

		// Red replaces the orange set above when no shells are left.
		if (shell.mNbAvailable == 0)
			left.setTextColor(mCtx.getResources().getColor(android.R.color.holo_red_dark));
		return view;
	}
}
