// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, served only for old Kotlin): the views of layout list_item_ralrerix_details.
package kotlinx.android.synthetic.main.list_item_ralrerix_details.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridara.bridara.R

val View.name: TextView get() = findViewById(R.id.name)
val View.level: TextView get() = findViewById(R.id.level)
val View.img: ImageView get() = findViewById(R.id.img)
val View.untradable: View get() = findViewById(R.id.untradable)
val View.selection_layout: View get() = findViewById(R.id.selection_layout)
