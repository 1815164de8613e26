/*
 * Holds the two page fragments built in the constructor and gives them ids from a counter shared
 * by every instance. The first adapter's pages get ids 0 and 1 and the next adapter's get 2 and 3.
 * FragmentPagerAdapter tags each page fragment with its id, so new ids make it use these new
 * fragments rather than ones the FragmentManager still holds.
 */
package app.main.ui.screens.dailytasks;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bridara.bridara.R;
import com.bridara.bridara.revival.dailytasks.CalendarFragment;
import com.bridara.bridara.revival.dailytasks.DailysFragment;
import com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar;

import java.util.List;

/** The two pages of the daily tasks screen: the dailies (DailysFragment), then the calendar (CalendarFragment). */
public class SimpleDailyTasksFragmentPagerAdapter extends FragmentPagerAdapter {
	/** The pages made so far: each adapter's pages have ids of their own, so a reload's pages are not taken for the last ones. */
	private static long sPages;

	private final Context mContext;
	private final Fragment[] mPages;
	private final long mFirstId;

	public SimpleDailyTasksFragmentPagerAdapter(Context context, FragmentManager fm, List<DailyTasksCalendar.Task> tasks, DailyTasksCalendar calendar) {
		super(fm);
		mContext = context;
		mPages = new Fragment[] { new DailysFragment(tasks), new CalendarFragment(calendar) };
		// This adapter's ids start where the previous adapter's ended.
		mFirstId = sPages;
		sPages += mPages.length;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount is 2, so only positions 0 and 1 are asked for.
		return mPages[position];
	}

	@Override
	public int getCount() {
		return mPages.length;
	}

	@Override
	public long getItemId(int position) {
		return mFirstId + position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every position other than 0 gets the calendar title.
		return mContext.getString(position == 0 ? R.string.daily_tab_dailys : R.string.daily_tab_calendar);
	}
}
