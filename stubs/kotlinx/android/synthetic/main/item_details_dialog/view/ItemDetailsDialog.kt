// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, not served for this Kotlin): the views of layout item_details_dialog.
package kotlinx.android.synthetic.main.item_details_dialog.view

import android.view.View
import com.bridara.bridara.R

/**
 * Each getter is declared non-null, so a view missing from the layout throws on access, unlike the
 * plugin, whose synthetic properties are platform-typed and yield null.
 */
val View.buy_button: android.widget.Button get() = findViewById(R.id.buy_button)
val View.loading: android.widget.ProgressBar get() = findViewById(R.id.loading)
val View.purchase_success: android.widget.ImageView get() = findViewById(R.id.purchase_success)
val View.title: android.widget.TextView get() = findViewById(R.id.title)
val View.price_label: com.bridara.bridara.revival.shop.ui.PriceView get() = findViewById(R.id.price_label)
val View.aura_item: android.widget.ImageView get() = findViewById(R.id.aura_item)
val View.image: android.widget.ImageView get() = findViewById(R.id.image)
val View.description1: android.widget.LinearLayout get() = findViewById(R.id.description1)
val View.description: android.widget.TextView get() = findViewById(R.id.description)
val View.bottom_layout: android.widget.FrameLayout get() = findViewById(R.id.bottom_layout)
val View.grid_bridara: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.grid_bridara)
val View.buy_more_mobbdolls: android.widget.TextView get() = findViewById(R.id.buy_more_mobbdolls)
val View.not_enough_cristals: android.widget.TextView get() = findViewById(R.id.not_enough_cristals)
