/*
 * Shows one battle participant: name, sprite, level, element icon, held items and a Lifebar.
 * setRalrerix fills all of these from a RalrerixBattle and, on zero hp, hides the element icon and
 * greys the sprite, while setItems rebuilds the item row. setAlignedToRight rewires constraints so
 * the sprite sits at the right edge and the other views end against it. The sprite loader comes
 * from Koin through lazy injection.
 */
package com.bridara.battle.views

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bridara.battle.R
import com.bridara.battle.core.BattleItem
import com.bridara.battle.core.RalrerixBattle
import app.core.ImageService
import com.bridara.mobblescommon.ui.RalrerixTextView2

import image.loading.load

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class RalrerixInfoCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    private val imageService: ImageService by inject()

    init {
        LayoutInflater.from(context).inflate(R.layout.ralrerix_info_cell, this, true)
    }

    /**
     * Zero saturation turns the picture grey, used to mark a knocked-out ralrerix.
     */
    private fun setBlackAndwhite(img: ImageView) {
        with(img) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            colorFilter = ColorMatrixColorFilter(matrix)
        }
    }

    private fun setColor(img: ImageView) {
        // Removing the filter undoes the grey set by setBlackAndwhite when the same cell shows a
        // living ralrerix again.
        with(img) { colorFilter = null }
    }

    // Moves the picture to the right edge and lines the name, life bar and items up against it
    fun setAlignedToRight() {
        (findViewById<RalrerixTextView2>(R.id.name).layoutParams as ConstraintLayout.LayoutParams).apply {
            // The name now ends at the picture's start with 15 between them; -1 clears its old
            // start link.
            endToStart = findViewById<ImageView>(R.id.img).id
            startToEnd = -1
            setMarginStart(-1)
            setMarginEnd(15)
        }

        (findViewById<ImageView>(R.id.img).layoutParams as ConstraintLayout.LayoutParams).apply {
            // The picture is pinned to the right edge of background_layout, and its old start link
            // is cleared.
            endToEnd = findViewById<ConstraintLayout>(R.id.background_layout).id
            setMarginEnd(0)
            startToStart = -1
        }

        (findViewById<Lifebar>(R.id.lifebar).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Life bar and item row end flush with the name's end, so all three line up against
            // the picture.
            endToEnd = findViewById<RalrerixTextView2>(R.id.name).id
            startToStart = -1
            setMarginStart(-1)
            setMarginEnd(0)
        }

        (findViewById<LinearLayout>(R.id.layout_items).layoutParams as ConstraintLayout.LayoutParams).apply {
            endToEnd = findViewById<RalrerixTextView2>(R.id.name).id
            startToStart = -1
            setMarginStart(-1)
            setMarginEnd(0)
        }
    }

    fun setItems(items: ArrayList<BattleItem>) {
        // Clearing first keeps repeated calls from stacking icons; an empty list leaves the row
        // empty.
        findViewById<LinearLayout>(R.id.layout_items).removeAllViews()
        for(item in items) {
            // Each item gets a 100 by 100 pixel icon from its type's emote with 10 to its right,
            // so three items take 330 pixels.
            findViewById<LinearLayout>(R.id.layout_items).addView(ImageView(findViewById<LinearLayout>(R.id.layout_items).context).apply {
                setImageResource(item.type.emote)
            }, LinearLayout.LayoutParams(100, 100).apply {
                rightMargin = 10
            })
        }
    }

    fun setRalrerix(ralrerix: RalrerixBattle) {
        findViewById<RalrerixTextView2>(R.id.name).value = ralrerix.ralrerix.name.toUpperCase()
        // The sprite address is built from the ralrerix id.
        val url = "https://www.sprites.example/factory/posing/sprite/${ralrerix.ralrerix.id}/16/0"
        imageService.load(url, findViewById<ImageView>(R.id.img))
        // total must come before animateTo because the Lifebar setter divides by it.
        findViewById<Lifebar>(R.id.lifebar).total = ralrerix.maxHp.toFloat()
        // On a fresh bar this sets hp at once; later calls animate from the value shown.
        findViewById<Lifebar>(R.id.lifebar).animateTo(ralrerix.hp.toFloat())
        findViewById<RalrerixTextView2>(R.id.text_level).value = ralrerix.ralrerix.level().toString()
        findViewById<ImageView>(R.id.img_element).setImageResource(ralrerix.ralrerix.element.iconRes())
        // Both branches set the icon and filter so a reused cell switches correctly between
        // knocked-out and living looks.
        if (ralrerix.hp == 0) {
            findViewById<ImageView>(R.id.img_element).visibility = View.GONE
            setBlackAndwhite(findViewById<ImageView>(R.id.img))
        } else {
            findViewById<ImageView>(R.id.img_element).visibility = View.VISIBLE
            setColor(findViewById<ImageView>(R.id.img))
        }
        setItems(ralrerix.items)
    }
}
