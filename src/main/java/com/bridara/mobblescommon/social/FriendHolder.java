/*
 * Binds a Friend to a recycled row. Each bind sets the name and replaces the row's click listener,
 * so a reused row always reports the friend it shows now.
 */
package com.bridara.mobblescommon.social;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.R;

import app.core.BindableHolder;

/** A friend's row (layout new_viewholder_friend): its name; a tap tells the listener. */
public class FriendHolder extends RecyclerView.ViewHolder implements BindableHolder {
	private final OnFriendClickListener mListener;

	public FriendHolder(View view, OnFriendClickListener listener) {
		super(view);
		mListener = listener;
	}

	@Override
	public void bind(Object item, int position) {
		// The cast throws ClassCastException if the adapter hands this holder anything other than
		// a Friend.
		final Friend friend = (Friend) item;
		((TextView) itemView.findViewById(R.id.name)).setText(friend.name);
		itemView.setOnClickListener(v -> mListener.onFriendClicked(friend));
	}
}
