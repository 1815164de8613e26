/*
 * Shows a hit-point bar: setting value against total moves a guideline to the filled fraction,
 * places the number beside it and picks fill and background colours from four levels. animateTo
 * either applies the first value at once or runs an ObjectAnimator on the value property, so the
 * setter's layout work runs on every animation frame. dispatchDraw clips the children to a rounded
 * rectangle and then strokes a border around it. total must be set before value, since the setter
 * divides by it.
 */
package com.bridara.battle.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bridara.battle.R

import kotlinx.android.synthetic.main.life_bar_view.view.*

class Lifebar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // -1 means nothing has been shown yet, so the first update is applied without animation
    var value = -1f
        set(value) {
            field = value
            // Fraction of the bar that is filled, e.g. 40 of a total of 160 gives 0.25.
            val progress = value / total
            guideline_half.setGuidelinePercent(progress)

            // A short fill puts the text after the guideline, a longer one puts it before
            val textParams = text_percent.layoutParams as ConstraintLayout.LayoutParams
            // At 0.25 the text starts at the guideline with MARGIN before it; from 0.33 up it ends
            // at the guideline instead. Setting a constraint to -1 clears it, so only one side is
            // linked at a time.
            if (progress < 0.33) {
                textParams.startToStart = guideline_half.id
                textParams.endToStart = -1
                textParams.setMarginStart(MARGIN)
                textParams.setMarginEnd(0)
            } else {
                textParams.startToStart = -1
                textParams.endToStart = guideline_half.id
                textParams.setMarginStart(10)
                textParams.setMarginEnd(MARGIN)
            }
            text_percent.layoutParams = textParams

            // Zero shows KO; other values are truncated, so 37.8 midway through an animation reads
            // 37.
            findViewById<TextView>(R.id.text_percent).text = if (value == 0f) "KO" else value.toInt().toString()
            // EMPTY only at exactly zero; otherwise 0.25 gives LOW, 0.5 MEDIUM and 0.7 HIGH.
            val level = if (progress == 0f) BAR_LEVEL.EMPTY else if (progress > 0.66f) BAR_LEVEL.HIGH else if (progress > 0.33f) BAR_LEVEL.MEDIUM else BAR_LEVEL.LOW
            findViewById<ConstraintLayout>(R.id.background_layout).setBackgroundResource(level.background)
            active_layout.setBackgroundResource(level.active)
        }

    private val RADIUS = 15f
    private val MARGIN = 10
    val ANIMATION_DURATION = 1200L

    private val paintBorder: Paint = Paint().apply {
        @Suppress("DEPRECATION")
        color = resources.getColor(R.color.bar_border)
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = 3f
    }

    enum class BAR_LEVEL(val background: Int, val active: Int) {
        EMPTY (R.color.bar_background_empty, R.color.bar_background_empty),
        LOW   (R.color.bar_background_low, R.drawable.gradient_life_low),
        MEDIUM(R.color.bar_background_medium, R.drawable.gradient_life_medium),
        HIGH  (R.color.bar_background_high, R.drawable.gradient_life_high),
    }

    var total = 0f

    init {
        // Attached to this view so guideline_half, text_percent and active_layout exist before any
        // value is set; the -1 initializer writes the field directly and does not run the setter.
        LayoutInflater.from(context).inflate(R.layout.life_bar_view, this, true)
    }

    fun animateTo(newValue: Float) {
        // The first call skips animation so the bar does not sweep up from -1.
        if (this.value == -1f) {
            this.value = newValue
        } else {
            // The animator reaches the setter through the property name value, calling it with
            // linearly interpolated values for 1200 ms.
            ObjectAnimator
                .ofFloat(this, "value", this.value, newValue)
                .apply {
                    interpolator = LinearInterpolator()
                    duration = ANIMATION_DURATION
                    start()
                }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The state is saved so the clip can be undone before the border is drawn, keeping the
        // stroke from being clipped.
        val count = canvas.save()
        val r = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path().apply {
            addRoundRect(r, RADIUS, RADIUS, Path.Direction.CW)
        }
        // Children are clipped to the rounded shape, the border is drawn on top afterwards
        @Suppress("DEPRECATION")
        canvas.clipPath(path, Region.Op.INTERSECT)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
        canvas.drawRoundRect(r, RADIUS, RADIUS, paintBorder)
    }
}
