/*
 * Sends a friend request for a typed name and turns the server's answer into the screen's message.
 * addFriend shows loading, clears the old message and runs the request through
 * ThreadSwitchTransformer; answered maps the code to a text, and a failed request shows the
 * generic error. invite only builds the text and leaves the sharing to the view.
 */
package com.bridara.bridara.revival.social.addfriend

import android.content.Context
import app.core.DisposablePresenter
import app.core.ThreadSwitchTransformer
import app.core.validation.UsernameValidator
import com.bridara.bridara.R
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.core.User
import com.bridara.bridara.revival.social.SocialService
import com.bridara.bridara.social.SocialCalls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Asks a player to be a friend on the game server, told as the game's add-friends popup tells it
 * (Pipkin, the stand-in's player, accepts at once), and invites others with the game's invitation.
 */
class AddFriendContactPresenter(val view: AddFriendContract.View) : DisposablePresenter(), KoinComponent {

    private val socialService: SocialService by inject()
    /**
     * The injected Context supplies every string shown.
     */
    private val context: Context by inject()

    /** Its subscriptions are the screen's: they end when the screen disposes this one. */
    fun init() {
        disposable = disposables
    }

    fun addFriend(username: String) {
        // An invalid name is dropped without loading or message.
        if (!UsernameValidator.isValid(username)) {
            return
        }
        view.setLoading(true)
        // null clears the previous message before the new request.
        view.showMessage(null)
        socialService.addFriend(username)
                .compose(ThreadSwitchTransformer<Int, Int>(this))
                .subscribe({ code ->
                    view.setLoading(false)
                    answered(code as Int)
                }, { error ->
                    error.printStackTrace()
                    // The error is printed, and only the generic text is shown.
                    view.setLoading(false)
                    view.showMessage(context.getString(R.string.error))
                })
    }

    private fun answered(code: Int) {
        when (code) {
            // 1 and ADDFRIEND_NOW_FRIENDS both count as success; the field is cleared only here,
            // so a refused name stays for editing.
            1, SocialCalls.ADDFRIEND_NOW_FRIENDS -> {
                // The friends screen reloads: the player asked may have accepted already.
                RalrerixApplication.mSocialNews.notifyChanged()
                view.clearText()
                view.showSuccess(context.getString(R.string.friendslist_invite_sent_successfully))
            }
            // Each known refusal shows its own text; any unknown code shows the generic error.
            SocialCalls.ADDFRIEND_WAITING_FOR_RESPONSE -> view.showMessage(context.getString(R.string.friendslist_invite_already_sent))
            SocialCalls.ADDFRIEND_ALREADY_FRIEND -> view.showMessage(context.getString(R.string.friendslist_invite_already_friend))
            SocialCalls.ADDFRIEND_DOESNT_EXIST -> view.showMessage(context.getString(R.string.friendslist_invite_user_doesnt_exist))
            SocialCalls.ADDFRIEND_ALREADY_REFUSED -> view.showMessage(context.getString(R.string.friendslist_invite_already_refused))
            SocialCalls.ADDFRIEND_CANT_ADD_YOURSELF -> view.showMessage(context.getString(R.string.friendslist_invite_cant_add_yourself))
            else -> view.showMessage(context.getString(R.string.error))
        }
    }

    /** The game's invitation (as AppInvitesPopup words it): with the player's name once it has one. */
    fun invite() {
        // A null or empty username picks the text without a name.
        view.launchShareIntent(if (User.mUsername != null && User.mUsername != "")
            context.getString(R.string.home_invite_text_signedin, User.mUsername)
        else
            context.getString(R.string.home_invite_text))
    }
}
