/*
 * Immutable value for one calendar cell, read by DailyTaskCalendarViewHolder.bind. done and
 * isToday may both be true; the holder then shows the done label and still frames the day.
 */
package com.bridara.bridara.revival.dailytasks;

import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward;

/** A day of the calendar: its reward, whether it is done, whether it is today. */
public class DailyTaskCalendarItem {
	public final boolean done;
	public final boolean isToday;
	public final DailyTaskCalendarReward reward;

	public DailyTaskCalendarItem(boolean done, boolean isToday, DailyTaskCalendarReward reward) {
		this.done = done;
		this.isToday = isToday;
		this.reward = reward;
	}
}
