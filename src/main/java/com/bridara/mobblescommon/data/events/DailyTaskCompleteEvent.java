/*
 * An unchanging message object that carries one text. The public final field and its getter return
 * the same value.
 */
package com.bridara.mobblescommon.data.events;

/** Posted on the EventBus when the day's tasks are done; the text is shown as a toast. */
public final class DailyTaskCompleteEvent {
	public final String tasksHaveBeenDone;

	public DailyTaskCompleteEvent(String tasksHaveBeenDone) {
		this.tasksHaveBeenDone = tasksHaveBeenDone;
	}

	public String getTasksHaveBeenDone() {
		return tasksHaveBeenDone;
	}
}
