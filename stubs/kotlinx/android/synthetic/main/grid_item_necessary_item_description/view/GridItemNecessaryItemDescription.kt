// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, not served for this Kotlin): the views of layout grid_item_necessary_item_description.
package kotlinx.android.synthetic.main.grid_item_necessary_item_description.view

import android.view.View
import com.bridara.bridara.R

val View.quantity: com.bridara.mobblescommon.ui.RalrerixTextView2 get() = findViewById(R.id.quantity)
val View.name: android.widget.TextView get() = findViewById(R.id.name)
val View.icon: android.widget.ImageView get() = findViewById(R.id.icon)
