/*
 * Serves as the shared base for the app's screens. On create it binds to the background music
 * service and reports the screen name to analytics, and it pauses and resumes music in step with
 * the activity's pause and resume. While resumed it listens for daily-task-complete events and
 * shows toasts. It provides a Handler for posting callbacks and Rx transformers whose
 * subscriptions are collected into compositeDisposable and disposed in onDestroy. It also offers
 * an optional confirm-before-leaving back press, full-screen dialogs and the share popup, whose
 * activity results are forwarded from onActivityResult.
 */
package com.bridara.bridara.revival

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridara.battle.SoundResourcePlayer
import com.bridara.bridara.R
import com.bridara.bridara.revival.music.RalrerixBackgroundService
import com.bridara.bridara.revival.social.ShareNews
import com.bridara.bridara.revival.social.ShareOnSocialNetworkPopup
import com.bridara.bridara.revival.social.SocialNetwork
import com.bridara.bridara.revival.sound.SoundEffect
import com.bridara.bridara.revival.utils.IntentUtils
import app.core.AnalyticsLogger
import app.core.AppContext
import app.core.EventBus
import app.core.ThreadPools
import com.bridara.mobblescommon.data.events.DailyTaskCompleteEvent
import com.bridara.mobblescommon.dialogs.AlertDialogBuilder
import com.bridara.mobblescommon.dialogs.AndroidToaster
import com.bridara.mobblescommon.ui.RalrerixTextView2
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Subclasses must supply getScreenName, which onCreate passes to analytics; a subclass can
 * override isMainActivity to change back-press navigation.
 */
abstract class BaseActivity : AppCompatActivity(), KoinComponent {

	protected val soundFx: SoundResourcePlayer by inject()
    val analyticsLogger: AnalyticsLogger by inject()
    /**
     * Read only by onBackPressed, where true stops the parent activity from being launched on
     * leaving.
     */
    open fun isMainActivity(): Boolean = false
    /**
     * Null until onServiceConnected runs, so each music call on it is skipped until then.
     */
    private var ralrerixBackgroundService: RalrerixBackgroundService? = null
    /**
     * A disposed CompositeDisposable disposes anything added afterwards at once, so subscriptions
     * made after onDestroy do not run.
     */
    val compositeDisposable = CompositeDisposable()

    private val handler = Handler()

    /**
     * The leave warning shows only when this flag is true and the message below is non-null.
     */
    private var hasWarningBeforeLeaving = false
    private var warningBeforeLeavingButtonMessage: String? = null

    abstract fun getScreenName(): String

    protected var popupShareOnSocialNetwork: ShareOnSocialNetworkPopup? = null

    /**
     * Replaced in each onResume and disposed in each onPause, so the toast listener is live only
     * while the activity is in the foreground.
     */
    var disposableDailyTaskComplete: Disposable? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the popup only when one is open; request code 7777 with RESULT_OK is
        // reported as a Twitter share success.
        popupShareOnSocialNetwork?.also { popup ->
            popup.callbackManager.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 7777 && resultCode == Activity.RESULT_OK) {
                popup.onSocialNetworkSuccess(SocialNetwork.TWITTER)
            }
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = currentFocus ?: View(this)
        // A fallback View has a null window token if nothing is focused, so in that case no
        // keyboard is hidden.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun post(callback: () -> Unit) {
        handler.post(callback)
    }

    override fun onBackPressed() {
        //here check if it's in the last activity
        val doLeave = {
            if ( isTaskRoot && !isMainActivity() && parentActivityIntent != null ) {
                startActivity( parentActivityIntent )
                super.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }

        // disableWarningBeforeLeaving only clears the flag and keeps the message, so re-enabling
        // requires a new message.
        if ( !hasWarningBeforeLeaving || warningBeforeLeavingButtonMessage == null ) {
            doLeave()
        } else {
            AlertDialogBuilder(this).apply {
                // The null check above guarantees the message is non-null here; Cancel does
                // nothing, so the activity stays.
                message(warningBeforeLeavingButtonMessage!!)
                positiveButton = "Leave"
                positiveAction = { doLeave() }
                negativeButton = "Cancel"
                negativeAction = {}
                showBackButton = false
            }.show()

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding is asynchronous, so ralrerixBackgroundService stays null until onServiceConnected
        // runs; the volume methods skip silently until then.
        bindService( Intent( this, RalrerixBackgroundService::class.java ), serviceConnection, Context.BIND_AUTO_CREATE )
        analyticsLogger.setCurrentScreen( this, getScreenName() )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post and delayed callback, so none runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
		// This pairs with the bindService call in onCreate; the activity must be destroyed only
		// after onCreate has bound the service.
		unbindService( serviceConnection )
    }

    override fun onPause() {
        super.onPause()
        disposableDailyTaskComplete?.also {
            it.dispose()
        }
        // If the service is not connected yet, music is not paused here.
        ralrerixBackgroundService?.pauseMusic()
    }

    override fun onResume() {
        super.onResume()
        ralrerixBackgroundService?.resumeMusic()

        // applyBinding also adds this subscription to compositeDisposable, so it is disposed by
        // onPause or, at the latest, by onDestroy.
        disposableDailyTaskComplete = EventBus.INSTANCE.observeEvents( DailyTaskCompleteEvent::class.java )
                .compose(applyBinding())
                .subscribe({ event ->
                    popToast(event.tasksHaveBeenDone)
                }, { error ->
                    error.printStackTrace()
                })

    }



    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected( name: ComponentName?, binder: IBinder ) {
            // The cast assumes the binder comes from the in-process RalrerixBackgroundService; any
            // other binder throws here.
            val localBinder = binder as RalrerixBackgroundService.MyLocalBinder
            ralrerixBackgroundService = localBinder.service
            // Music is resumed on connect because onResume usually runs before binding completes,
            // when the service reference was still null.
            ralrerixBackgroundService?.resumeMusic()
        }

        // The service reference is not cleared here, so later calls still go to the old instance.
        override fun onServiceDisconnected( name: ComponentName? ) {

        }
    }


    /**
     * Upstream work is subscribed on the background scheduler, and items are delivered on the
     * Android main thread.
     */
    protected fun <T> applyBinding(): ObservableTransformer<T, T> {
        // subscriptions are collected so that onDestroy disposes them
        return ObservableTransformer { it.observeOn(AndroidSchedulers.mainThread()).subscribeOn(ThreadPools.backgroundScheduler()).doOnSubscribe { disposable -> compositeDisposable.add(disposable) } }
    }

    protected fun applyBindingCompletable(): CompletableTransformer {
        return CompletableTransformer { it.observeOn(AndroidSchedulers.mainThread()).subscribeOn(ThreadPools.backgroundScheduler()).doOnSubscribe { disposable -> compositeDisposable.add(disposable) } }
    }



    fun showRateUs() {
        val dialog = Dialog( this, R.style.customStyleDialog )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val v = View.inflate( this, R.layout.popup_rate, null )

        // A tap on the base layout closes the dialog without opening the store.
        v.findViewById<ConstraintLayout>(R.id.base).setOnClickListener { dialog.dismiss() }

        v.findViewById<Button>(R.id.button_rate).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View?) {

                dialog.dismiss()
                 // This builds an intent for the store page of the given package name.
                 val link = IntentUtils.storePageIntent("com.bridara.bridara")

                    startActivity(link)

            }
        })


        dialog.setContentView(v)

        // The window is stretched to fill the screen, so the base layout covers the whole display
        // and acts as the tap-to-close area.
        dialog.window!!.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT )
        dialog.show()

    }

    fun disableWarningBeforeLeaving() {
        hasWarningBeforeLeaving = false
    }

    fun popToast( msg: String ) {
        // A toastLevel of zero or less disables both the sound and the toast.
        if( AppContext.settings().toastLevel > 0 ) {
            soundFx.play(SoundEffect.SUCCESS)
            AndroidToaster.makeToast(this, msg).show()
            soundFx.play(SoundEffect.SUCCESS)
        }
    }

    fun setbackgroundMusicPlainVolume() {
        ralrerixBackgroundService?.apply {
            setMusicPlainVolume()
        }
    }

    fun setBackgroundMusicQuiet() {
        ralrerixBackgroundService?.apply {
            setMusicQuiet()
        }
    }

    /**
     * The message becomes the text of the confirmation dialog shown by onBackPressed.
     */
    fun enableWarningBeforeLeaveWithMessage( message: String, buttonText: String = "Leave" ) {
        hasWarningBeforeLeaving = true
        warningBeforeLeavingButtonMessage = message
    }



    fun showDialog( title: String, message: String, imgRes: Int, onclick: (() -> Unit) ) {
        val dialog = Dialog( this, R.style.customStyleDialog )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val v = View.inflate( this, R.layout.popup_help, null )


        // A tap on the background closes the dialog, while a tap on the frame or image runs
        // onclick and does not close it.
        v.setOnClickListener { dialog.dismiss() }

        v.findViewById<RalrerixTextView2>(R.id.title).setValue(title)
        v.findViewById<TextView>(R.id.description).text = message
        v.findViewById<ImageView>(R.id.img).setImageResource(imgRes)
        v.findViewById<FrameLayout>(R.id.frame).setOnClickListener { onclick() }
        v.findViewById<ImageView>(R.id.img).setOnClickListener { onclick() }



        dialog.setContentView(v)

        dialog.window!!.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT )
        dialog.show()
    }

    /**
     * The lambda is wrapped in a new Runnable here, so cancelPost cannot cancel it; use the
     * Runnable overload for callbacks that must be cancelled.
     */
    fun postDelayed(delay: Long, callback: () -> Unit) {
        handler.postDelayed(callback, delay)
    }

    fun postDelayed(delay: Long, callback: Runnable) {
        handler.postDelayed(callback, delay)
    }


    /**
     * This removes only pending posts of this same Runnable instance.
     */
    fun cancelPost(callback: Runnable) {
        handler.removeCallbacks(callback)
    }

    fun showShareForRewardPopup(news: ShareNews) {
        // The finishing check runs on the calling thread, and the popup is then built on the UI
        // thread, so callers may use any thread.
        if (!isFinishing) {
            runOnUiThread(Runnable {
                // The popup is kept in popupShareOnSocialNetwork so onActivityResult can forward
                // share results to it; a new call replaces the earlier popup.
                popupShareOnSocialNetwork = ShareOnSocialNetworkPopup(
                        this@BaseActivity,
                        news
                )
                popupShareOnSocialNetwork!!.show()
            })
        }
    }

}
