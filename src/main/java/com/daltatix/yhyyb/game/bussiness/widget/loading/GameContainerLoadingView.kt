/*
 * Base contract for loading views: showAndLoading starts the loading display, onRunningGame
 * receives the running game's container, and hide takes the view away.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmelor.GameContainer

abstract class GameContainerLoadingView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun showAndLoading()

    abstract fun onRunningGame(container: GameContainer)

    abstract fun hide()
}
