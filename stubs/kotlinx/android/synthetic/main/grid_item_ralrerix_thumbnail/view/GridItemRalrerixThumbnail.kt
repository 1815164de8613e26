// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, not served for this Kotlin): the views of layout grid_item_ralrerix_thumbnail.
package kotlinx.android.synthetic.main.grid_item_ralrerix_thumbnail.view

import android.view.View
import com.bridara.bridara.R

val View.img_thumb: android.widget.ImageView get() = findViewById(R.id.img_thumb)
val View.placeholder: android.widget.ProgressBar get() = findViewById(R.id.placeholder)
