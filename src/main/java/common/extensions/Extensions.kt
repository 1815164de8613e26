/*
 * Small view helpers: a dp-to-pixel conversion from the system display density, an image load that
 * hands the url and view to ImageService's set, and a greyscale filter for an ImageView.
 */
package common.extensions

import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import app.core.ImageService

/** The pixels of this many dp on the device. */
val Int.dp: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density)

fun ImageService.loadImage(url: String, view: ImageView) = set(url, view)

/** Shows the picture in greys. */
fun ImageView.grayOut() {
    colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
}
