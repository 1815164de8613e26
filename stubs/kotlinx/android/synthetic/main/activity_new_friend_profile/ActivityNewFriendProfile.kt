// Stands in for the kotlinx.android.synthetic properties of layout activity_new_friend_profile (the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_new_friend_profile

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bridara.bridara.R
import com.bridara.mobblescommon.ui.RalrerixTextView2

/**
 * Each read calls findViewById anew; the plugin keeps a cache of each Activity's found views.
 */
val Activity.grid_bridara: RecyclerView get() = findViewById(R.id.grid_bridara)
val Activity.bottom_button_gift: Button get() = findViewById(R.id.bottom_button_gift)
val Activity.main_layout: ScrollView get() = findViewById(R.id.main_layout)
val Activity.bottom_layout: LinearLayout get() = findViewById(R.id.bottom_layout)
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.number_bridara: RalrerixTextView2 get() = findViewById(R.id.number_bridara)
val Activity.percent_bridara: TextView get() = findViewById(R.id.percent_bridara)
val Activity.member_since: TextView get() = findViewById(R.id.member_since)
val Activity.my_toolbar: Toolbar get() = findViewById(R.id.my_toolbar)
