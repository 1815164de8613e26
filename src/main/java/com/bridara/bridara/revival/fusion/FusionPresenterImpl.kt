/*
 * Runs the fusion screen from start to finish. start fetches the recipes on an io thread and hands
 * them to the view on the main thread. The player's picks collect in selectedBridara, and
 * onBoxClick checks them against the recipes. Once the player confirms, fuse sends the picks'
 * udids to the server through SocialCalls. onFused deletes the consumed pets and stores the
 * resulting ones through MultiRalrerixDownloader, then hatch chains the view's animations, each
 * started from the previous one's callback. selectedBridara and recipes are shared by all these
 * steps, so start must succeed before any fusion can pass the check.
 */
package com.bridara.bridara.revival.fusion

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.DisposablePresenter
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.core.Ralrerix
import com.bridara.bridara.revival.shop.data.ShopApiService
import com.bridara.bridara.social.SocialCalls
import com.bridara.bridara.util.MultiRalrerixDownloader
import com.bridara.bridara.util.RequestListener
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.model.fusion.FusionRecipe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.ArrayList

/**
 * The fusion machine's job: the recipes from the game server, the pets the player puts in, and
 * their fusion on the server, whose pet the game then keeps as it keeps a pet received in a trade.
 */
class FusionPresenterImpl(val view: FusionContract.View) : DisposablePresenter(), FusionContract.Presenter, KoinComponent {
    private val shopApiService: ShopApiService by inject()
    private val context: Context by inject()

    /**
     * Passed by reference to the pick dialog, so whatever the view adds to it is what onBoxClick
     * checks. It is cleared after a failed check, or once the server has confirmed a fusion.
     */
    val selectedBridara: MutableList<RalrerixV2> = ArrayList()
    /**
     * Empty until start's request succeeds; while it is empty, onBoxClick finds no recipe and
     * empties the machine.
     */
    var recipes: List<FusionRecipe> = emptyList()

    override fun start() {
        view.setLoading(true)
        disposables.add(shopApiService.getRecipes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                recipes = it.recipes
                view.setLoading(false)
                view.setMachineLoaded(false)
            }, {
                it.printStackTrace()
                view.setLoading(false)
                view.showError()
            }))
    }

    override fun onBoxInsert() {
        view.showPickBridara(selectedBridara, recipes)
    }

    /** Pets that no recipe fuses come back out of the machine. */
    override fun onBoxClick() {
        if (selectedBridara.isEmpty()) return
        // fuses receives the kind ids of all picks at once, e.g. two picked pets of kinds 3 and 7
        // give [3, 7]. If no recipe accepts that list, the picks are dropped rather than kept for
        // another try.
        if (recipes.none { it.fuses(selectedBridara.map { ralrerix -> ralrerix.kindId }) }) {
            selectedBridara.clear()
            view.setMachineLoaded(false)
            return
        }
        // The popup gets a copy, so later changes to selectedBridara do not alter the list it
        // shows; the fusion starts only when the popup calls back.
        view.showConfirmationPopup(ArrayList(selectedBridara)) { fuse() }
    }

    private fun fuse() {
        // The warning covers the whole wait for the server's answer and the download that follows
        // it.
        view.enableWarningBeforeLeaving("The fusion is not over. Leave anyway?")
        view.startMachine {}
        // The main-looper Handler is handed to the call so its listener can run on the main
        // thread, where onFused touches the view.
        SocialCalls.fuse(selectedBridara.map { it.udid }, RequestListener { result -> onFused(result) },
            Handler(Looper.getMainLooper())).start()
    }

    /** The fused pets leave the game, the pet made comes as a pet received (TransferActivity). */
    private fun onFused(result: JSONObject) {
        val data = result.optJSONObject("data")
        // optInt reads a missing success field as 0, so an answer without that field counts as
        // failed, as does an answer without a data object.
        if (result.optInt("success") != 1 || data == null) {
            view.showError()
            return
        }
        // The consumed pets are deleted before the new one is downloaded, and selectedBridara is
        // emptied because those pets no longer exist.
        SocialCalls.deleteBridaraFromJSON(context, data.optJSONArray("bridaraToDelete"))
        selectedBridara.clear()
        // getJSONArray throws if the answer has no bridara array, unlike the opt reads above.
        MultiRalrerixDownloader(context, data.getJSONArray("bridara"), RalrerixApplication.getInstance().imageCache,
            object : MultiRalrerixDownloader.MultiBridaraDownloaderListener {
                override fun onBridaraSaved(notError: Boolean, bridara: ArrayList<Ralrerix>) {
                    // Each stored pet is changed and passed to update before loadBridara reloads
                    // the application's pets.
                    for (mob in bridara) {
                        mob.mTimeEclosion = 0
                        mob.setState(1)
                        mob.update(context)
                    }
                    RalrerixApplication.getInstance().loadBridara()
                    // Only the first stored pet is shown hatching; with none stored, no animation
                    // runs.
                    if (bridara.isNotEmpty()) hatch(RalrerixV2(bridara[0]))
                }

                override fun onBridaraDownloaded(receivedAllBridara: Boolean, bridara: ArrayList<Ralrerix>) {}

                override fun onProgress(progress: Float) {}
            }).start()
    }

    /** The door opens, the pet made sleeps in the machine, then slides out to its room. */
    private fun hatch(ralrerix: RalrerixV2) {
        // Each step starts in the previous one's callback, so the screen closes only after the
        // slide-out has ended.
        view.startEclosion {
            view.showRalrerixObtained(ralrerix) {
                view.slideRalrerixOut { view.finishAndOpenCasual(ralrerix) }
            }
        }
    }
}
