/*
 * Lists what the presenter may do to the add-friend screen; showMessage takes null to clear the
 * shown message.
 */
package com.bridara.bridara.revival.social.addfriend

/** The add-a-friend screen (AddFriendActivity) and what its presenter (AddFriendContactPresenter) shows on it. */
interface AddFriendContract {

    interface View {
        fun clearText()
        fun launchShareIntent(message: String)
        fun setLoading(isLoading: Boolean)
        fun showSuccess(msg: String)
        fun showMessage(msg: String?)
    }
}
