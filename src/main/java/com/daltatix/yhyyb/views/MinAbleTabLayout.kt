/*
 * Extends TabLayout so that each constructor, right after the super call, sets one of TabLayout's
 * declared fields to 10 through reflection.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import com.lanmelor.StringLookup

/**
 * 通过反射把TabLayout的一个私有字段设为10
 */
class MinAbleTabLayout : TabLayout {
    constructor(context: Context) : super(context) {
        patchTabLayoutField()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        patchTabLayoutField()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        patchTabLayoutField()
    }

    private fun patchTabLayoutField() {
        try {
            // Any failure, such as no field with that name or a field that cannot take 10, is
            // printed and ignored, leaving the default.
            val declaredField = TabLayout::class.java.getDeclaredField(StringLookup.decode(""))
            declaredField.isAccessible = true
            declaredField.set(this, 10)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

}
