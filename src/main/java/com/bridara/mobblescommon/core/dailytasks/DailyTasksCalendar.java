/*
 * Parses one server JSON object in the constructor, filling the task list, the reward list and two
 * LiveData values. Both lists keep the order of their JSON arrays. A missing key or a wrong type
 * throws JSONException out of the constructor, so the caller never receives a half-built object.
 */
package com.bridara.mobblescommon.core.dailytasks;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's tasks and the calendar of rewards, as the game server tells them
 * (SocialCalls.getDailyTasks). Made on the main thread (its days are LiveData).
 */
public class DailyTasksCalendar {
	/** One of the day's tasks, done or not. */
	public static class Task {
		public final String name;
		public final boolean done;

		Task(String name, boolean done) {
			this.name = name;
			this.done = done;
		}
	}

	public final List<Task> tasks = new ArrayList<>();
	public final List<DailyTaskCalendarReward> rewards = new ArrayList<>();
	/** Today's cell of the calendar. */
	public final MutableLiveData<Integer> currentDay = new MutableLiveData<>();
	/** The last cell whose reward was claimed (-1 for none): the cells up to it are done. */
	public final MutableLiveData<Integer> progress = new MutableLiveData<>();

	public DailyTasksCalendar(JSONObject data) throws JSONException {
		JSONArray list = data.getJSONArray("tasks");
		for (int i = 0; i < list.length(); i++) {
			// Each task object is fetched twice from the array. "name" must be present, and "done"
			// must be a boolean or the text true or false, or JSONException is thrown.
			tasks.add(new Task(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getBoolean("done")));
		}
		JSONObject calendar = data.getJSONObject("calendar");
		list = calendar.getJSONArray("rewards");
		for (int i = 0; i < list.length(); i++) {
			// "amount" goes through getInt, so 2.5 is cut to 2 and a numeric string such as "10"
			// is accepted.
			rewards.add(new DailyTaskCalendarReward(list.getJSONObject(i).getString("itemId"), list.getJSONObject(i).getInt("amount")));
		}
		currentDay.setValue(calendar.getInt("currentDay"));
		progress.setValue(calendar.getInt("progress"));
	}
}
