/*
 * A holder with nothing to bind. bind ignores both the item and the position, because the row's
 * text never changes.
 */
package com.bridara.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BindableHolder;

/** The row of a list of friends that has none (layout friend_empty, its text only). */
public class EmptyFriendsHolder extends RecyclerView.ViewHolder implements BindableHolder {

	public EmptyFriendsHolder(View view) {
		super(view);
	}

	@Override
	public void bind(Object item, int position) {
	}
}
