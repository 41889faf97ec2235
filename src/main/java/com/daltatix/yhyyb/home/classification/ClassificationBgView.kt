/*
 * Gives the view a white background whose corners are rounded one by one.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.R
import kotlin.jvm.JvmOverloads

class ClassificationBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : View(context, attrs, defStyle) {

    /**
     * Each flag picks the 12dp radius or 0 for its corner, so setRoundedCorners(true, false)
     * rounds only the top right. Every call builds a new drawable that replaces the old one.
     */
    fun setRoundedCorners(
        topRight: Boolean,
        bottomRight: Boolean,
        topLeft: Boolean = false,
        bottomLeft: Boolean = false
    ) {
        val radius = context.resources.getDimension(R.dimen.wan_dp_12)
        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        val topLeftRadius = if (topLeft) radius else 0f
        val topRightRadius = if (topRight) radius else 0f
        val bottomRightRadius = if (bottomRight) radius else 0f
        val bottomLeftRadius = if (bottomLeft) radius else 0f
        // The corners go in the order top-left, top-right, bottom-right, bottom-left, with two
        // values each, so repeating each radius gives circular corners.
        background.cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        this.background = background
    }

}
