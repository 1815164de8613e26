/*
 * Callback from DailyTaskCalendarViewHolder; it receives the zero-based position of the tapped
 * cell.
 */
package com.bridara.bridara.revival.dailytasks;

/** Told which day of the calendar was tapped. */
public interface DailyTaskSelectionListener {
	void onSelected(int position);
}
