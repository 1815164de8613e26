/*
 * Draws one day's cell from a DailyTaskCalendarItem and reports taps, with the cell's position, to
 * the listener the adapter passes in.
 */
package com.bridara.bridara.revival.dailytasks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.R;

import app.core.BindableHolder;

/** A day's cell of the calendar: its number, its reward, "Done" once claimed, today framed. */
public class DailyTaskCalendarViewHolder extends RecyclerView.ViewHolder implements BindableHolder {
	private final DailyTaskSelectionListener mListener;

	public DailyTaskCalendarViewHolder(View itemView, DailyTaskSelectionListener listener) {
		super(itemView);
		mListener = listener;
	}

	@Override
	public void bind(Object item, final int position) {
		// The cast requires the adapter to hand this holder only calendar items.
		DailyTaskCalendarItem day = (DailyTaskCalendarItem) item;
		((TextView) itemView.findViewById(R.id.day_counter)).setText(itemView.getResources().getString(R.string.daily_calendar_day, position + 1));
		((TextView) itemView.findViewById(R.id.rewards)).setText(day.reward.describe(itemView.getResources()));
		((TextView) itemView.findViewById(R.id.today_label)).setText(day.done ? itemView.getResources().getString(R.string.daily_calendar_done)
				: day.isToday ? itemView.getResources().getString(R.string.daily_calendar_today) : "");
		// INVISIBLE rather than GONE keeps the cell the same size with or without the frame.
		itemView.findViewById(R.id.today_border).setVisibility(day.isToday ? View.VISIBLE : View.INVISIBLE);
		itemView.findViewById(R.id.rewardsLayout).setBackgroundResource(day.done ? R.drawable.daily_cell_done : R.drawable.daily_cell_to_come);
		// The click listener is replaced on each bind, so a recycled cell reports its newly bound
		// position.
		itemView.setOnClickListener(v -> mListener.onSelected(position));
	}
}
