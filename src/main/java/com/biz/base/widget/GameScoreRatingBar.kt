/*
 * Compound view that inflates a rating bar and a score label into itself. Its setters push the
 * score, the text colour and the filled drawable into those children through the view binding.
 */
package com.biz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.biz.base.R
import com.biz.base.databinding.LayoutGameScoreRatingBarBinding

class GameScoreRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding:LayoutGameScoreRatingBarBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_score_rating_bar, this)

        // The binding is made against this view after inflation, because the layout was attached
        // to it as parent.
        binding=LayoutGameScoreRatingBarBinding.bind(this)

    }


    fun setScore(score:Double, scoreText:String){
        binding.rbScore.rating=score.toFloat()
        binding.tvScore.text=scoreText
    }

    /**
     * 设置分数显示颜色
     */
    fun setScoreTextColor(color:Int){
        binding.tvScore.setTextColor(color)
    }


    fun setSrbDrawableFilled(filledDrawable:Int){
        binding.rbScore.setFilledDrawableRes(filledDrawable)
    }
}
