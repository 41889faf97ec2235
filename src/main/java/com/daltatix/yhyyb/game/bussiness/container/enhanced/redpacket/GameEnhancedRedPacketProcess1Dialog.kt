/*
 * Shows a full-screen red packet popup that plays one of two Lottie animations, fills named text
 * layers with reward values, and closes itself when the animation ends. Callers go through the
 * companion show, which wraps the dialog in an XPopup that ignores outside taps and back presses.
 * In onCreate the scene picks the animation asset and the text for each layer. doAfterShow sends
 * an analytics event for the Trigger scene only, and doAfterDismiss hands control back through the
 * DialogListener. All reward values come from the Progress given at construction.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess1Binding
import com.lanmelor.AnalyticsReporter
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.Progress
import com.lanmelor.StringDecoder

import org.json.JSONObject

/**
 * Constructed only in code, hence the view-constructor suppression; the scene, reward progress and
 * listener are fixed for the dialog's lifetime.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess1Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val popType: ShowScene,
    private val embeddedGameTaskReward: Progress,
    private val callback: DialogListener
) : CenterPopupView(context) {


    /**
     * Each scene carries an ordered list of text layer names and an animation asset name; onCreate
     * treats indices 0 to 1 and 2 to 3 differently, so the order of names decides which text each
     * layer shows.
     */
    sealed class ShowScene(val insteadLayerNames: List<String>, val lottieJsonName: String) {
        object Trigger : ShowScene(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
            StringDecoder.decode("")
        )

        object Source : ShowScene(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
            StringDecoder.decode("")
        )
    }

    /**
     * Null until onCreate binds it to the inflated content view.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess1Binding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_1
    }

    /**
     * Width and height are capped at the full screen so the popup can hold the screen-sized
     * animation view set up in onCreate.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()
        binding =
            WanGameBusinessDialogEnhancedRedpacketProcess1Binding.bind(
                contentView
            )

        // If the binding has no animation view, nothing plays, so the end-of-animation dismiss
        // never fires.
        binding?.lottieAnimView?.let { lottieAnimView ->
            val layoutParams = FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight()
            )
            lottieAnimView.setLayoutParams(layoutParams)
            when (val pt = popType) {
                is ShowScene.Trigger -> {
                    lottieAnimView.setAnimation(pt.lottieJsonName)
                    // Only the Trigger scene installs this delegate; both overloads return the
                    // same bundled font and fall back to sans serif when the lookup returns null
                    // or throws.
                    lottieAnimView.setFontAssetDelegate(
                        object : FontAssetDelegate() {
                            override fun fetchFont(fontFamily: String?): Typeface {

                                val typeface = try {
                                    ResourcesCompat.getFont(
                                        context,
                                        R.font.mini_jiancu_yuanti
                                    ) ?: Typeface.SANS_SERIF
                                } catch (ex: Exception) {
                                    Typeface.SANS_SERIF
                                }
                                return typeface
                            }

                            override fun fetchFont(
                                fontFamily: String?,
                                fontStyle: String?,
                                fontName: String?
                            ): Typeface {
                                val typeface = try {
                                    ResourcesCompat.getFont(
                                        context,
                                        R.font.mini_jiancu_yuanti
                                    ) ?: Typeface.SANS_SERIF
                                } catch (ex: Exception) {
                                    Typeface.SANS_SERIF
                                }
                                return typeface
                            }
                        }
                    )
                    // Layers at indices 0 and 1 show the reward amount, and layers at 2 and 3 show
                    // the label plus a decoded suffix; names past index 3 get no callback.
                    pt.insteadLayerNames.forEachIndexed { index, name ->
                        if (index in 0..1) {
                            // Lottie asks this callback for the text when it renders, so the
                            // reward is read at draw time; a null reward or amount shows "0".
                            val callback = SimpleLottieValueCallback<CharSequence> {
                                (this@GameEnhancedRedPacketProcess1Dialog.embeddedGameTaskReward.reward?.amount
                                    ?: 0).toString()
                            }
                            lottieAnimView.addValueCallback(
                                KeyPath(name),
                                LottieProperty.TEXT,
                                callback
                            )
                        } else if (index in 2..3) {
                            // A null reward or label leaves only the decoded suffix.
                            val callback = SimpleLottieValueCallback<CharSequence> {
                                (this@GameEnhancedRedPacketProcess1Dialog.embeddedGameTaskReward.reward?.label
                                    ?: "") +
                                        StringDecoder.decode("")
                            }
                            lottieAnimView.addValueCallback(
                                KeyPath(name),
                                LottieProperty.TEXT,
                                callback
                            )
                        }
                    }
                }

                is ShowScene.Source -> {
                    lottieAnimView.setAnimation(pt.lottieJsonName)
                    // Same index split as Trigger, but layers 0 and 1 get fixed decoded text
                    // instead of the amount, and no font delegate is set.
                    pt.insteadLayerNames.forEachIndexed { index, name ->
                        if (index in 0..1) {
                            val callback = SimpleLottieValueCallback<CharSequence> {
                                StringDecoder.decode("")
                            }
                            lottieAnimView.addValueCallback(
                                KeyPath(name),
                                LottieProperty.TEXT,
                                callback
                            )
                        } else if (index in 2..3) {
                            val callback = SimpleLottieValueCallback<CharSequence> {
                                (this@GameEnhancedRedPacketProcess1Dialog.embeddedGameTaskReward.reward?.label
                                    ?: "")+
                                        StringDecoder.decode("")
                            }
                            lottieAnimView.addValueCallback(
                                KeyPath(name),
                                LottieProperty.TEXT,
                                callback
                            )
                        }
                    }
                }
            }
            // Only the end event acts: dismissing here starts the dismiss flow that ends in
            // doAfterDismiss and the caller's listener; a cancel does not close the popup.
            lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    dismiss()
                }

                override fun onAnimationCancel(p0: Animator) {
                    // this method is called when animation is cancelled.
                }

                override fun onAnimationRepeat(p0: Animator) {
                    // this method is calls when animation is repeated.
                }
            })
            // Playback starts right after the asset, fonts and text callbacks are set, so the
            // first frame already has the reward text.
            lottieAnimView.playAnimation()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Analytics is sent only for the Trigger scene; Source shows without tracking.
        when (popType) {
            ShowScene.Trigger -> {
                val trackerJsonObj = JSONObject().apply {
                    val tagKey = StringDecoder.decode("")
                    put(tagKey, StringDecoder.decode(""))
                    val amountKey = StringDecoder.decode("")
                    // The reported amount is the reward amount minus the bonus, e.g. 5.0 − 1.5
                    // gives 3.5; a null reward counts as 0.0, so the result is the negated bonus.
                    put(amountKey, (embeddedGameTaskReward.reward?.amount ?: 0.0) - embeddedGameTaskReward.bonus
                    )
                    val progressKey = StringDecoder.decode("")
                    // Score and the game's key and label go into the same event, so one call
                    // carries the whole record.
                    put(progressKey, embeddedGameTaskReward.score)
                    val gameIdKey = StringDecoder.decode("")
                    put(gameIdKey, gameRequest.key)
                    val gameNameKey = StringDecoder.decode("")
                    put(gameNameKey, gameRequest.label)
                }
                // The event name and the key names above are decoded when the dialog is shown.
                AnalyticsReporter.trackJson(StringDecoder.decode(""),trackerJsonObj)
            }
            else -> {
            }
        }

    }

    /**
     * The listener is told only after the popup has fully left the screen, which normally follows
     * the animation's end.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    companion object {
        /**
         * 以居中弹窗显示，点击外部或返回键均不关闭
         */
        fun show(
            context: Context,
            gameRequest: GameContainer,
            popType: ShowScene,
            embeddedGameTaskReward: Progress,
            callback: DialogListener
        ) {
            // Outside taps and back presses are disabled, so the animation end is the expected way
            // this popup closes; the shadow colour is parsed from a decoded string.
            val dialog = GameEnhancedRedPacketProcess1Dialog(context, gameRequest, popType,embeddedGameTaskReward, callback)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
}
