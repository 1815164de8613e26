// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, served only for old Kotlin): the views of layout list_item_trade_item.
package kotlinx.android.synthetic.main.list_item_trade_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridara.bridara.R

val View.name_right: TextView get() = findViewById(R.id.name_right)
val View.level_right: TextView get() = findViewById(R.id.level_right)
val View.img_right: ImageView get() = findViewById(R.id.img_right)
val View.untradable_right: View get() = findViewById(R.id.untradable_right)
val View.selection_layout_right: View get() = findViewById(R.id.selection_layout_right)
