/*
 * Pairs the fusion screen's View with its Presenter. Most View steps, such as loading the machine,
 * running it, hatching and sliding the pet out, take a callback to run when the step ends, so a
 * caller can chain them one after another. showRalrerixObtained continues the sequence through
 * next, and finishAndOpenCasual ends the screen with the pet obtained.
 */
package com.bridara.bridara.revival.fusion

import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.model.fusion.FusionRecipe
import java.util.ArrayList

/** The fusion machine: its screen and what the player does there. */
interface FusionContract {
    interface View {
        fun setLoading(show: Boolean)
        fun showError()
        fun setMachineLoaded(isLoaded: Boolean)
        fun startLoadMachine(callback: () -> Unit)
        fun startMachine(callback: () -> Unit)
        fun startEclosion(callback: () -> Unit)
        fun showRalrerixObtained(ralrerix: RalrerixV2, next: () -> Unit)
        fun slideRalrerixOut(callback: () -> Unit)
        fun finishAndOpenCasual(ralrerixObtained: RalrerixV2)
        fun showPickBridara(selectedBridara: List<RalrerixV2>, recipes: List<FusionRecipe>)
        fun showConfirmationPopup(bridara: ArrayList<RalrerixV2>, callback: () -> Unit)
        fun enableWarningBeforeLeaving(message: String)
        fun exit()
    }

    interface Presenter {
        /** Loads the recipes; the machine then waits empty. */
        fun start()

        /** The machine's button: fuses the pets put in, once confirmed. */
        fun onBoxClick()

        /** The machine's slot: the player picks the pets to put in. */
        fun onBoxInsert()
    }
}
