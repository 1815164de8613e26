/*
 * Hosts a two-page daily tasks screen whose pager holds a dailies page and a calendar page, driven
 * by a presenter created with this activity as its view. onCreate starts the presenter and
 * onDestroy disposes it. The presenter reports loading state and then hands over a calendar
 * through setViews, which builds the pager adapter and tab strip. All later view calls are
 * forwarded to the fragment at adapter position 0 or 1, so they depend on setViews having run
 * first.
 */
package com.bridara.bridara.revival.dailytasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import app.main.ui.screens.dailytasks.DailyTasksContract
import app.main.ui.screens.dailytasks.DailyTasksPresenter
import app.main.ui.screens.dailytasks.SimpleDailyTasksFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward
import com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar
import com.bridara.mobblescommon.dialogs.AlertDialogBuilder
import org.koin.core.component.KoinComponent

class DailyTasksActivity : BaseActivity(), KoinComponent, DailyTasksContract.View {
  /**
   * Updated only by updateHeader. It starts on DAILYS, which matches the updateHeader(0) call in
   * onCreate.
   */
  var currentTab = Tabs.DAILYS
  val presenter : DailyTasksContract.Presenter = DailyTasksPresenter(this)
  /**
   * Assigned only in setViews. The fragment-forwarding methods below throw
   * UninitializedPropertyAccessException if the presenter calls them before setViews.
   */
  lateinit var adapter: SimpleDailyTasksFragmentPagerAdapter

  enum class Tabs{DAILYS, CALENDAR}

  companion object {
    /**
     * Builds a plain intent with no extras.
     */
    fun start(context: Context) = context.startActivity(
      Intent(context, DailyTasksActivity::class.java)
    )
  }
  override fun getScreenName() = "DailyTasks"

  // The first page shows the dailies header, every other page the calendar header
  private fun updateHeader(index: Int) = when (index) {
    0 -> {
      currentTab = Tabs.DAILYS
      updateHeaderImg(R.drawable.daily_header_dailys, R.drawable.daily_header_dailys_title)
    }
    else -> {
      // Any index other than 0 lands here, so index 1 and anything higher both select CALENDAR.
      currentTab = Tabs.CALENDAR
      updateHeaderImg(R.drawable.daily_header_calendar, R.drawable.daily_header_calendar_title)
    }
  }

  private fun updateHeaderImg(background: Int, title: Int) {
    findViewById<ImageView>(R.id.htab_header).setImageResource(background)
    findViewById<ImageView>(R.id.title_img_text).setImageResource(title)
  }

  override fun onBackPressed() {
    super.onBackPressed()
    hideKeyboard()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(null)
    setContentView(R.layout.activity_daily_tasks)
    presenter.start()
    // Sets the dailies header straight away, before the presenter supplies a calendar and before
    // the pager has any pages.
    updateHeader(0)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dispose()
  }

  override fun setLoading() {
    findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
  }

  override fun stopLoading() {
    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
    // Hides the spinner and also reveals the pager, which setViews makes visible as well.
    findViewById<ViewPager>(R.id.content).visibility = View.VISIBLE
  }

  override fun showError(msg: String, onClick: () -> Unit) {
    AlertDialogBuilder(this).apply {
      title = "Error"
      message = "There was an error, please retry"
      positiveButton = "OK"
      positiveListener = {onClick()}
      // The dialog can only be closed through OK, so onClick always runs before the user can
      // continue.
      cancelable = false
    }.show()
  }

  override fun setViews(calendar: DailyTasksCalendar) {
    // Runs on the UI thread, so the presenter may call this from any thread.
    runOnUiThread {
      // Clears the old tabs before the new adapter is attached. setupWithViewPager then builds one
      // tab per adapter page.
      findViewById<TabLayout>(R.id.tabs).removeAllTabs()
      adapter = SimpleDailyTasksFragmentPagerAdapter(this, supportFragmentManager, calendar.tasks, calendar)
      findViewById<ViewPager>(R.id.content).adapter = adapter
      findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.content))

      findViewById<ViewPager>(R.id.content).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
          // Swiping to page 1 swaps in the calendar header. Returning to page 0 restores the
          // dailies header.
          updateHeader(position)
        }
      })

      findViewById<ViewPager>(R.id.content).visibility = View.VISIBLE
    }
  }

  /**
   * Relies on the adapter placing the dailies fragment at position 0 and the calendar fragment at
   * position 1. Either cast throws ClassCastException if that order differs.
   */
  private fun getDailyFragment() = adapter.getItem(0) as DailysFragment

  private fun getCalendarFragment() = adapter.getItem(1) as CalendarFragment

  override fun setCountdownValue(label: String) {
    getDailyFragment().setCountdownValue(label)
  }

  override fun setReward(reward: DailyTaskCalendarReward) = getDailyFragment().setReward(reward)

  override fun showCountdown(show: Boolean) = getDailyFragment().showCountdown(show)

  override fun showRewardlayout(show: Boolean) = getDailyFragment().showRewardlayout(show)

  /**
   * Passes the presenter's callback through to the fragment's reward button inside a new lambda.
   */
  override fun setButtonRewardOnClick(onclick: () -> Unit) = getDailyFragment().setButtonRewardOnClick { onclick() }

  override fun showTaskList(show: Boolean) = getDailyFragment().showTaskList(show)

  override fun setRewardClaimable(claimable: Boolean) = getDailyFragment().setRewardClaimable(claimable)

  /**
   * This is the only view call that targets the calendar page.
   */
  override fun setTaskTodayComplete() = getCalendarFragment().setTaskTodayComplete()
}
