package ui.transition

import android.app.Activity
import com.bridara.bridara.R

/** The screen that opens slides up. */
fun Activity.applyOpenTransition() = overridePendingTransition(R.anim.animate_slide_up_enter, 0)

/** The screen that closes slides down. */
fun Activity.applyCloseTransition() = overridePendingTransition(0, R.anim.animate_slide_up_exit)
