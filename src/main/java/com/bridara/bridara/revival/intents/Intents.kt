/*
 * Builds ACTION_VIEW intents for web addresses without starting them; starting the intent, and
 * choosing what opens it, is left to the caller and the system.
 */
package com.bridara.bridara.revival.intents

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The intents that open the game's pages outside the app. */
object Intents {

    fun openUrl(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** The game's Facebook page, in the Facebook app or else the browser. */
    fun openFacebook(context: Context) = openUrl("https://social.example/facebook")
}
