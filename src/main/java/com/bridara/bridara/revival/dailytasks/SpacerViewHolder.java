/*
 * Holder for the calendar's blank closing cell; bind ignores its item and position because nothing
 * in the cell varies.
 */
package com.bridara.bridara.revival.dailytasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BindableHolder;

/** The calendar's closing space: nothing to bind. */
public class SpacerViewHolder extends RecyclerView.ViewHolder implements BindableHolder {

	public SpacerViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Object item, int position) {
	}
}
