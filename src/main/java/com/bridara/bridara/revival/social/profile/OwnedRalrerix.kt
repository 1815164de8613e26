/*
 * Pairs a pet kind with an owned flag and draws it in a profile cell. The flag picks the picture's
 * filter and alpha and the name's colour, each set in both cases, so a recycled cell never keeps
 * the last item's look.
 */
package com.bridara.bridara.revival.social.profile

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.BindableHolder
import app.core.ImageService
import com.bridara.bridara.R
import com.bridara.bridara.util.UrlImage
import com.bridara.mobblescommon.core.RalrerixV2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** A kind on a friend's profile, owned by the friend or not. */
class OwnedRalrerix(val ralrerix: RalrerixV2, var owned: Boolean)

/** A cell of the friend's profile: the kind's picture and name, in colour when owned, else greyed. */
class OwnedRalrerixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), BindableHolder, KoinComponent {
    private val imageService: ImageService by inject()

    override fun bind(item: Any?, position: Int) {
        val kind = item as OwnedRalrerix
        val img = itemView.findViewById<ImageView>(R.id.img_thumb)
        imageService.set(UrlImage.getUrlPosing(10, kind.ralrerix.kindId), img)
        // Saturation 0 strips all colour from the picture; null removes any filter left from an
        // unowned item.
        img.colorFilter = if (kind.owned) null else ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        // An unowned picture is also drawn at 40% opacity.
        img.alpha = if (kind.owned) 1f else 0.4f
        itemView.findViewById<TextView>(R.id.name).apply {
            text = kind.ralrerix.name
            setTextColor(if (kind.owned) Color.BLACK else Color.LTGRAY)
        }
    }
}
