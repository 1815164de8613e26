/*
 * Binds one RalrerixFilter to a grid cell and flips its isSelected on tap. The filter object
 * itself is changed, so every list that holds it sees the new state, and the listener hears of it
 * after the cell is redrawn.
 */
package com.bridara.bridara.revival.social

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.BindableHolder
import app.core.ImageService
import com.bridara.bridara.R
import com.bridara.bridara.util.UrlImage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** A kind of the filters' grid: its picture and name, highlighted when selected; a tap toggles it. */
class RalrerixViewHolder(itemView: View, private val listener: RalrerixFilterListener) :
        RecyclerView.ViewHolder(itemView), BindableHolder, KoinComponent {
    private val imageService: ImageService by inject()

    override fun bind(item: Any?, position: Int) {
        val kind = item as RalrerixFilter
        imageService.set(UrlImage.getUrlPosing(10, kind.kindId), itemView.findViewById<ImageView>(R.id.img))
        itemView.findViewById<TextView>(R.id.name).text = kind.name
        show(kind)
        // Set again on each bind, so a recycled cell toggles only the filter it now shows.
        itemView.setOnClickListener {
            kind.isSelected = !kind.isSelected
            show(kind)
            listener.onRalrerixSelectionChanged(kind)
        }
    }

    private fun show(kind: RalrerixFilter) {
        itemView.isSelected = kind.isSelected
        // Both are set on every call, so a recycled cell keeps no earlier look.
        itemView.setBackgroundColor(if (kind.isSelected) Color.rgb(255, 193, 7) else Color.TRANSPARENT)
    }
}
