// Stands in for the kotlinx.android.synthetic properties of layout act_add_friend (the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.act_add_friend

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bridara.bridara.R

/**
 * Looks the view up on every read; the plugin caches Activity lookups.
 */
val Activity.username: EditText get() = findViewById(R.id.username)
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.button_add: Button get() = findViewById(R.id.button_add)
val Activity.message: TextView get() = findViewById(R.id.message)
val Activity.my_toolbar: Toolbar get() = findViewById(R.id.my_toolbar)
val Activity.invite: Button get() = findViewById(R.id.invite)
