/*
 * Runs the add-friend screen: the user types a username to send a friend request, or taps invite
 * to share an invitation through a chooser. The activity is the view for its presenter, which it
 * creates with itself as the argument. `onCreate` calls the presenter's init, wires the input and
 * buttons, and forwards user actions to the presenter. Results come back through `clearText`,
 * `setLoading`, `showSuccess`, `showMessage` and `launchShareIntent`. `onDestroy` disposes the
 * presenter's disposable.
 */
package com.bridara.bridara.revival.social.addfriend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.validation.UsernameValidator
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import kotlinx.android.synthetic.main.act_add_friend.*
import org.koin.core.component.KoinComponent

class AddFriendActivity : BaseActivity(), AddFriendContract.View, KoinComponent {

    /**
     * Built at construction with this activity as its view, so one presenter serves the screen's
     * whole life.
     */
    val presenter: AddFriendContactPresenter = AddFriendContactPresenter(this)

    override fun clearText() {
        username.setText("")
    }

    override fun launchShareIntent(message: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
        share.putExtra(Intent.EXTRA_TEXT, message)
        val intent = Intent.createChooser(share, getString(R.string.invite_title))
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so the share target opens in a new
        // task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * If nothing has focus, a new View stands in, so there is always a view to take a window token
     * from.
     */
    fun hideKeyboard(activity: Activity) {
        (activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    /**
     * The spinner and the add button swap visibility, so they are never shown at the same time.
     */
    override fun setLoading(isLoading: Boolean) {
        loading.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        button_add.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
    }

    override fun showSuccess(msg: String) {
        message.visibility = View.VISIBLE
        message.text = msg
        message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_orange, 0, 0, 0)
    }

    override fun showMessage(msg: String?) {
        // Removes any icon left by showSuccess. A null message hides the view but keeps its old
        // text.
        this.message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (msg != null) {
            this.message.text = msg
            this.message.visibility = View.VISIBLE
        } else {
            this.message.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout views do not exist yet during init.
        presenter.init()
        setContentView(R.layout.act_add_friend)

        setSupportActionBar(my_toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = this@AddFriendActivity.getString(R.string.add_friend)
        }

        // The button stays disabled until an edit produces text that UsernameValidator accepts.
        button_add.isEnabled = false
        username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val usernameText = s.toString()
                button_add.isEnabled = UsernameValidator.isValid(usernameText)
                button_add.isClickable = button_add.isEnabled
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        button_add.setOnClickListener({
            val usernameText = username.text.toString()
            // Checks the text again at click time; invalid text shows the requirements as a field
            // error.
            if (!UsernameValidator.isValid(usernameText)) {
                username.error = resources.getString(R.string.username_requirements)
            } else {
                username.error = null
            }

            presenter.addFriend(usernameText)
            hideKeyboard(this)
        })

        invite.setOnClickListener({
            presenter.invite()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here ends whatever the presenter holds in its disposable when the screen is
        // destroyed.
        presenter.disposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Makes the toolbar's up arrow act like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * This is the name the screen reports through BaseActivity.
     */
    override fun getScreenName() = "AddFriend"
}
