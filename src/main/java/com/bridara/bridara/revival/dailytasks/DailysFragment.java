/*
 * Shows the day's tasks as checkboxes built when the view is created, plus a countdown and a
 * reward area whose text, visibility and button state come from setters. Each setter stores its
 * value in a field and calls refresh, which writes every field to the views only if they exist.
 * onViewCreated calls refresh too, so values set before the views existed are applied once they
 * do. The claim button forwards taps to the Function0 given through setButtonRewardOnClick.
 */
package com.bridara.bridara.revival.dailytasks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridara.bridara.R;
import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward;
import com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The dailies page: the day's tasks, each ticked once done, the countdown to the next day, and the
 * day's reward with its claim button. What the presenter sets before the page has its views is
 * shown once it has them.
 */
public class DailysFragment extends Fragment {
	/**
	 * Read only in onCreateView, so the rows show the tasks as they were when the view was made.
	 */
	private final List<DailyTasksCalendar.Task> mTasks;
	private String mCountdown = "";
	/**
	 * Null until setReward is called; until then refresh leaves the claim text empty.
	 */
	private DailyTaskCalendarReward mReward;
	/**
	 * These flags all start false, so the countdown, task list and reward area stay hidden and the
	 * button disabled until they are turned on.
	 */
	private boolean mShowCountdown;
	private boolean mShowReward;
	private boolean mShowTasks;
	private boolean mClaimable;
	private Function0<Unit> mOnClaim;

	/**
	 * The system uses this constructor when it re-creates the fragment, so the task list is empty
	 * in that case.
	 */
	public DailysFragment() {
		this(Collections.emptyList());
	}

	public DailysFragment(List<DailyTasksCalendar.Task> tasks) {
		mTasks = tasks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dailys, container, false);
		LinearLayout list = view.findViewById(R.id.list_dailys);
		for (DailyTasksCalendar.Task task : mTasks) {
			CheckBox row = (CheckBox) inflater.inflate(R.layout.item_daily_task, list, false);
			row.setText(task.name);
			row.setChecked(task.done);
			list.addView(row);
		}
		// The listener reads mOnClaim at click time, so a callback set after the view exists still
		// works; with none set, a click does nothing.
		view.findViewById(R.id.button_claim_rewards).setOnClickListener(v -> {
			if (mOnClaim != null) {
				mOnClaim.invoke();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refresh();
	}

	public void setCountdownValue(String label) {
		mCountdown = label;
		refresh();
	}

	public void setReward(DailyTaskCalendarReward reward) {
		mReward = reward;
		refresh();
	}

	public void showCountdown(boolean show) {
		mShowCountdown = show;
		refresh();
	}

	public void showRewardlayout(boolean show) {
		mShowReward = show;
		refresh();
	}

	public void setButtonRewardOnClick(Function0<Unit> onClick) {
		// Unlike the other setters, this one needs no refresh, because the click listener reads
		// the field when tapped.
		mOnClaim = onClick;
	}

	public void showTaskList(boolean show) {
		mShowTasks = show;
		refresh();
	}

	public void setRewardClaimable(boolean claimable) {
		mClaimable = claimable;
		refresh();
	}

	private void refresh() {
		View view = getView();
		// Before onCreateView or after the view is destroyed there are no views; the values wait
		// in the fields until the next refresh.
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.text_countdown)).setText(mCountdown);
		view.findViewById(R.id.countdown_layout).setVisibility(mShowCountdown ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.list_dailys).setVisibility(mShowTasks ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.reward_layout).setVisibility(mShowReward ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.text_claim_rewards)).setText(mReward == null ? "" : mReward.describe(getResources()));
		view.findViewById(R.id.button_claim_rewards).setEnabled(mClaimable);
	}
}
