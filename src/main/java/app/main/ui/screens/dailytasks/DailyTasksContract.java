/*
 * The presenter drives the view through these calls: loading, the task list and calendar, the
 * day's reward and its claim button, and a countdown. Errors come with a retry action. Kotlin
 * functions that return Unit serve as the click callbacks.
 */
package app.main.ui.screens.dailytasks;

import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward;
import com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The daily tasks screen (DailyTasksActivity) and its presenter (DailyTasksPresenter). */
public interface DailyTasksContract {

	interface View {
		void setLoading();

		void stopLoading();

		/**
		 * onClick runs when the player accepts the error, and the presenter reloads there.
		 */
		void showError(String msg, Function0<Unit> onClick);

		void setViews(DailyTasksCalendar calendar);

		/**
		 * The label arrives already formatted as hh:mm:ss.
		 */
		void setCountdownValue(String label);

		void setReward(DailyTaskCalendarReward reward);

		void showCountdown(boolean show);

		void showRewardlayout(boolean show);

		void setButtonRewardOnClick(Function0<Unit> onclick);

		void showTaskList(boolean show);

		void setRewardClaimable(boolean claimable);

		void setTaskTodayComplete();
	}

	interface Presenter {
		void start();

		/**
		 * Ends the presenter's subscriptions when the screen goes away.
		 */
		void dispose();
	}
}
