/*
 * start shows loading and asks the server for the tasks. answer turns the callback-based
 * InstantDownloadTask into a Single delivered on the main thread. show fills the view, wires the
 * claim button and starts a once-a-second countdown, and claim sends the claim and copies the
 * returned wallet. Every subscription goes into the inherited disposables, so dispose ends them
 * all together.
 */
package app.main.ui.screens.dailytasks;

import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.DisposablePresenter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;

/**
 * Loads the day's tasks and the calendar from the game server and shows them; claims the day's
 * reward once every task is done, into the game's wallet. A failed call shows the error, whose OK
 * loads again.
 */
public class DailyTasksPresenter extends DisposablePresenter implements DailyTasksContract.Presenter {
	private final DailyTasksContract.View mView;

	public DailyTasksPresenter(DailyTasksContract.View view) {
		mView = view;
	}

	@Override
	public void start() {
		mView.setLoading();
		disposables.add(answer(SocialCalls.getDailyTasks(null)).subscribe(this::show, this::showError));
	}

	@Override
	public void dispose() {
		// clear, unlike dispose, leaves the container open to new subscriptions, so start can run
		// again afterwards.
		disposables.clear();
	}

	private void show(JSONObject data) throws JSONException {
		DailyTasksCalendar calendar = new DailyTasksCalendar(data);
		int today = calendar.currentDay.getValue();
		boolean allDone = true;
		// allDone starts true, so an empty task list counts as all done.
		for (DailyTasksCalendar.Task task : calendar.tasks) {
			allDone &= task.done;
		}
		mView.stopLoading();
		mView.setViews(calendar);
		mView.showTaskList(true);
		// rewards is indexed by the current day's value.
		mView.setReward(calendar.rewards.get(today));
		mView.showRewardlayout(true);
		// The reward can be claimed only when every task is done and progress is still below
		// today: with today at 3, progress 2 allows the claim and progress 3 does not.
		mView.setRewardClaimable(allDone && calendar.progress.getValue() < today);
		mView.setButtonRewardOnClick(() -> {
			claim();
			return Unit.INSTANCE;
		});
		final long seconds = data.getLong("secondsLeft");
		mView.showCountdown(true);
		// intervalRange emits ticks 0 through seconds, one per second starting at once, on the
		// main thread, so the label counts down to 00:00:00. With 3725 seconds the first label is
		// 01:02:05; with 0 seconds, only 00:00:00 shows.
		disposables.add(Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				.subscribe(tick -> mView.setCountdownValue(String.format(Locale.US, "%02d:%02d:%02d",
						(seconds - tick) / 3600, (seconds - tick) / 60 % 60, (seconds - tick) % 60))));
	}

	/** The server credits the reward to the wallet and answers the wallet after it, which the game keeps. */
	private void claim() {
		// The button turns off before the request goes out. After a failure, the retry reloads the
		// screen, which sets the button again from the server's data.
		mView.setRewardClaimable(false);
		disposables.add(answer(SocialCalls.claimDailyTasksReward(null)).subscribe(wallet -> {
			// The server's counts replace the wallet's values rather than adding to them.
			Wallet.getInstance().setCristal(wallet.getInt("crystals"));
			Wallet.getInstance().setMobbDolls(wallet.getInt("mobbdolls"));
			mView.setTaskTodayComplete();
		}, this::showError));
	}

	private void showError(Throwable error) {
		// String.valueOf turns a missing message into the text "null".
		mView.showError(String.valueOf(error.getMessage()), () -> {
			start();
			return Unit.INSTANCE;
		});
	}

	/** The data of the server's answer to the call, on the main thread; an error for a failed call or a refusal. */
	private static Single<JSONObject> answer(final InstantDownloadTask task) {
		return Single.<JSONObject>create(emitter -> {
			// The listener is set before start, so the answer always has a receiver.
			task.mRequestListener = response -> {
				// A call counts as successful only with success equal to 1 and a data object.
				// Anything else becomes an IOException carrying the server's error text, or "no
				// answer".
				if (response != null && response.optInt("success") == 1 && response.optJSONObject("data") != null) {
					emitter.onSuccess(response.optJSONObject("data"));
				} else {
					emitter.onError(new IOException(response == null ? "no answer" : response.optString("error", "no answer")));
				}
			};
			task.start();
		}).observeOn(AndroidSchedulers.mainThread());
	}
}
