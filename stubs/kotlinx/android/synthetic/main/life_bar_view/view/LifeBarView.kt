// Stands in for kotlinx.android.synthetic.main.life_bar_view.view (the Kotlin Android Extensions' views of layout life_bar_view).
package kotlinx.android.synthetic.main.life_bar_view.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.bridara.battle.R

val View.guideline_half: Guideline get() = findViewById(R.id.guideline_half)
val View.text_percent: TextView get() = findViewById(R.id.text_percent)
val View.active_layout: View get() = findViewById(R.id.active_layout)
