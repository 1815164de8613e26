/*
 * Runs the fusion machine screen. A libGDX fragment draws the machine, and this activity is the
 * presenter's view: it turns presenter calls into machine animations, tweens, dialogs and
 * navigation. When the GDX view is created, its click zones are wired to the presenter, and the
 * presenter starts once the surface is initialized. Bridara are picked in a separate screen
 * started for result. The returned list replaces the presenter's selection and decides whether the
 * machine plays its loading transition or goes back to empty.
 */
package com.bridara.bridara.revival.fusion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenEquations
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.bridara.casual.RalrerixActivity as NewCasualActivity
import app.dealdetails.DealDetailsAdapter
import app.dealdetails.Position
import com.bridara.bridara.revival.social.core.RalrerixInDealDTO
import com.bridara.bridara.revival.popup.PopupDialog
import app.core.DisposablePresenter
import app.core.ImageService
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.model.fusion.FusionRecipe as Recipe
import com.bridara.mobblescommon.dialogs.AlertDialogBuilder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import fusion.view.FusionGdxView
import ui.transition.applyCloseTransition
import ui.transition.applyOpenTransition
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
class FusionRoomActivity : BaseActivity(), FusionContract.View, AndroidFragmentApplication.Callbacks, KoinComponent {
    lateinit var gdx: FusionGdxView
    /**
     * The presenter is built with this activity at construction. The casts to FusionPresenterImpl
     * and DisposablePresenter further down depend on this concrete type.
     */
    val presenter: FusionContract.Presenter = FusionPresenterImpl(this)
    private val imageService: ImageService by inject()

    companion object {
        // The same code is passed when opening the pick screen and checked in onActivityResult,
        // which links the two.
        const val fusionRequestCode = 3342
        // Starts this screen for result with the caller's request code, then applies the open
        // transition on the caller.
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, FusionRoomActivity::class.java), requestCode)
            activity.applyOpenTransition()
        }
    }

    /**
     * Gives a one-second pulse. API 26 and newer use VibrationEffect; older devices use the plain
     * duration overload.
     */
    private fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibrate for 1000 milliseconds
            v.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(1000)
        }
    }

    /**
     * Posting defers presenter.start to the UI queue, so it runs after this surface callback
     * returns.
     */
    fun onSurfaceViewInitialized() {
        post {
            presenter.start()
        }
    }

    /**
     * Sets gdx. Every other method that touches gdx needs this to have run first, or the lateinit
     * access throws.
     */
    fun onSurfaceCreated(newCatchingGdxView: FusionGdxView) {
        gdx = newCatchingGdxView
        newCatchingGdxView.setZoneClickListener("boxbouton") {
            presenter.onBoxClick()
        }

        newCatchingGdxView.setZoneClickListener("boxinsertmobb") {
            presenter.onBoxInsert()
        }

        // A tap on the empty box plays "ontap" once and then returns to the looping empty idle.
        newCatchingGdxView.setZoneClickListener("box_ontap") {
            gdx.machine.playAnimation("ontap", 1f, false) {
                this.setMachineLoaded(false)
            }
        }
    }

    /**
     * Kept as a field so setLoading(false) can cancel the same runnable while it is still pending.
     */
    private val runnableShowLoading = Runnable {
        val layout = this.findViewById<ConstraintLayout>(R.id.loading_layout)
        layout.visibility = View.VISIBLE
    }

    /**
     * Showing waits 500 ms, so a load that ends sooner never shows the overlay. Hiding cancels any
     * pending show before setting the layout to GONE.
     */
    override fun setLoading(show: Boolean) {
        if (show) postDelayed(500L, runnableShowLoading)
        else {
            cancelPost(runnableShowLoading)
            val layout = this.findViewById<ConstraintLayout>(R.id.loading_layout)
            layout.visibility = View.GONE
        }
    }

    /**
     * The callback is not called here. "working" just loops at half speed.
     */
    override fun startMachine(callback: () -> Unit) {
        gdx.machine.playAnimation("working", 0.5f, true)
    }

    override fun showError() {
        AlertDialogBuilder(this).apply {
            title = getString(R.string.error_title)
            message = "Error loading the fusion machine. Make sure you're connected and retry later"
            positiveButton = "OK"
            positiveAction = {
                finish()
            }
        }.show()
    }

    /**
     * Loading removes the "box_ontap" zone. Calling this later with false does not add it back, so
     * the tap animation stays off.
     */
    override fun setMachineLoaded(isLoaded: Boolean) {
        gdx.machine.playAnimation(if (isLoaded) "idle_loaded" else "idle_empty", 1f, true)

        if (isLoaded) gdx.zoneClickListener.remove("box_ontap")
    }

    /**
     * Plays the transition once and calls the callback when it ends.
     */
    override fun startLoadMachine(callback: () -> Unit) {
        gdx.machine.playAnimation("idle_transi", 1f, false) {
            callback()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the pick screen opened by showPickBridara, which passes this same
        // request code.
        if (requestCode == fusionRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // An unchecked cast of the serialized extra; the class-level suppression covers
                // it.
                val bridara = data.getSerializableExtra("bridara") as ArrayList<RalrerixV2>
                (presenter as FusionPresenterImpl).run {
                    // Clearing before addAll replaces the selection instead of appending. For
                    // example, a previous selection of two plus an empty result leaves nothing
                    // selected and shows the machine empty.
                    this.selectedBridara.clear()
                    this.selectedBridara.addAll(bridara)

                    if (bridara.isNotEmpty()) {
                        // ShowIdleCallback is passed as the callback that runs when the loading
                        // transition ends.
                        this.view.startLoadMachine(ShowIdleCallback(this))
                    } else {
                        this.view.setMachineLoaded(false)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fusion_room)

        val fragment = FusionGdxFragment.newInstance()
        val tagGDX = "gdx_fusion"
        // Any fragment already held under this tag is removed before a new one is added, so only
        // one GDX fragment sits in the container.
        val previousInstance = supportFragmentManager.findFragmentByTag(tagGDX)
        if (previousInstance != null) supportFragmentManager.beginTransaction().remove(previousInstance).commit()
        supportFragmentManager.beginTransaction().add(R.id.gdx_fragment, fragment, tagGDX).commit()
    }

    override fun onDestroy() {
        // Disposes the presenter's subscriptions. This depends on the presenter also implementing
        // DisposablePresenter.
        super.onDestroy()
        (presenter as DisposablePresenter).disposables.dispose()
    }

    override fun exit() {

    }

    override fun enableWarningBeforeLeaving(message: String) {
        enableWarningBeforeLeaveWithMessage(message)
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun slideRalrerixOut(callback: () -> Unit) {
        // Waits one second before the ralrerix slides away; the callback runs only after the slide
        // tween completes.
        postDelayed(1000L) {
            // Tween type 2 on the ralrerix sprite is driven to 20 over one second, while type 4 on
            // the shadow reaches 0 in half that time.
            val tweenRalrerix = Tween.to(gdx.ralrerixSprite, 2, 1f)

            tweenRalrerix.ease(TweenEquations.easeOutQuad)
            tweenRalrerix.target(20f)
            tweenRalrerix.setCallback(SlideOutTweenCallback(callback))
            gdx.tweenManager.add(tweenRalrerix)
            val tweeningShadow = Tween.to(gdx.shadow, 4, 0.5f)
            tweeningShadow.target(0f)
            gdx.tweenManager.add(tweeningShadow)
        }
    }

    /**
     * The listener is registered before "eclose" plays so the door event is caught. On that event
     * the device vibrates, the color layer is shown and its type 5 tween runs to 0 over four
     * seconds, and then the callback fires.
     */
    override fun startEclosion(callback: () -> Unit) {
        // Fired by the machine animation when its door opens
        gdx.machine.addEventListener("dooropen") {
            vibrate()
            val color = gdx.color
            color.visible = true
            val tweening = Tween.to(color, 5, 4f)
            tweening.target(0f)
            gdx.tweenManager.add(tweening)
            callback()
        }

        // When "eclose" ends, the machine loops "idle_open" at quarter speed.
        gdx.machine.playAnimation("eclose", 1f, false) {
            val animation = "idle_open"
            gdx.machine.playAnimation(animation, 0.25f, true)
        }
    }

    override fun finishAndOpenCasual(ralrerixObtained: RalrerixV2) {
        // Posted to the UI queue. The activity finishes, launches the casual screen for the
        // obtained ralrerix, and then applies the close transition.
        post {
            finish()
            NewCasualActivity.launch(this, ralrerixObtained)
            applyCloseTransition()
        }
    }

    override fun showPickBridara(selectedBridara: List<RalrerixV2>, recipes: List<Recipe>) {
        // Sends the current selection and recipes along with fusionRequestCode, so the result
        // returns to onActivityResult above.
        NewFusionPickActivity.companion.start(this, selectedBridara, recipes, fusionRequestCode)
    }

    override fun showRalrerixObtained(ralrerix: RalrerixV2, next: () -> Unit) {
        gdx.showRalrerixSleeping(ralrerix)
        // The ralrerix is shown sleeping first. next is passed to showSpermOvoSuccess as its
        // callback.
        gdx.showSpermOvoSuccess {
            next()
        }
    }

    override fun showConfirmationPopup(bridara: ArrayList<RalrerixV2>, callback: () -> Unit) {
        // Builds and shows the popup on the UI thread, because it inflates views and opens a
        // dialog.
        runOnUiThread {
            val view = View.inflate(this, R.layout.popup_trade_confirmation, null)
            val adapter = DealDetailsAdapter(Position.LEFT, true, null, 0)
            view.findViewById<RecyclerView>(R.id.list).adapter = adapter
            view.findViewById<RecyclerView>(R.id.list).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Each ralrerix is mapped to a deal DTO with its id, name, image path, kind and level
            // for the left-side list.
            adapter.setItems(bridara.map {
                RalrerixInDealDTO(
                    it.id,
                    it.name,
                    it.getImagePath(),
                    it.kindId,
                    false,
                    it.level,
                )
            })
            adapter.filter.filter("")

            PopupDialog(this).apply {
                setContent(view)
                setTitleText("Are you sure?")

                setConfirmText("Let's do it")
                // The callback is attached only to the confirm action.
                setOnConfirm {
                    callback()
                }

                show()
            }
        }
    }

    /**
     * The fixed name this screen reports through getScreenName.
     */
    override fun getScreenName() = "FusionRoom"
}
