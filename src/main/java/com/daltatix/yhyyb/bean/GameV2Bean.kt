/*
 * Holds one game record decoded with kotlinx.serialization, along with its nested task plans and
 * tags, and builds display strings from the raw fields. The play-count formatters and
 * displayIncomeV2 share one rule: values under 10000 print as they are, and larger ones are
 * divided by 10000 and cut to one decimal place. The URL getters use the dynamic URL when it is
 * non-empty and otherwise fall back to the static one. displayIncome reads AdStateManager on every
 * call, so its result follows that singleton's current score.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.lanmelor.AdStateManager
import com.lanmelor.StringDecoder
import com.lanmelor.TimeFormatter
import kotlinx.serialization.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every field has a default, so keys missing from the JSON decode to empty strings, zeros, empty
 * lists or -1 picture ids instead of failing.
 */
@Serializable
@Keep
data class GameV2Bean(

    /**
     * 应用是否激活 0：未激活 1：已激活
     */
    val activate: Int = 0,

    /**
     * app一级分类
     */
    val appClassify: Int = 0,

    /**
     * app一级分类
     */
    val appClassifyStr: String = "",

    /**
     * 应用类型
     */
    val appType: Int = 0,

    /**
     * banner图
     */
    val bannerUrl: String = "",

    /**
     * icon图
     */
    val iconUrl: String = "",

    /**
     * 应用ID
     */
    val id: Int = 0,

    /**
     * 在玩人数
     */
    val inPlayNumber: Int = 0,

    /**
     * 金币数量
     */
    val income: Float = 0f,

    /**
     * 包名
     */
    val packageName: String = "",

    /**
     * prd店铺
     */
    val prdId: String = "",

    /**
     * 游戏详情
     */
    val productDescribe: String = "",

    /**
     * 应用名称
     */
    val productName: String = "",

    /**
     * 游戏简介
     */
    val simpleDesc: String = "",

    /**
     * 游戏视频地址
     */
    val videoUrl: String = "",

    /**
     * 横版图
     */
    val rotatingUrl: String = "",

    /**
     * 标签图
     */
    val tagUrl: String = "",

    /**
     * 游戏简介横版图背景色
     */
    val rotatingColor: String = StringDecoder.lookupText(""),

    /**
     * 下载链接
     */
    val packageUrl: String = "",

    /**
     * 随机头像
     */
    val randomHeadPortrait: List<String> = emptyList(),

    /**
     * 游戏未领金额
     */
    val unclaimedMoney: Float = 0f,

    /**
     * 游戏任务计划
     */
    val taskPlanList: List<TaskPlan> = emptyList(),

    /**
     * banner
     */
    val bannerPictureId: Int = -1,
    val bannerPictureName: String = StringDecoder.lookupText(""),

    /**
     * icon
     */
    val iconPictureId: Int = -1,
    val iconPictureName: String = StringDecoder.lookupText(""),

    /**
     * 横版图
     */
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.lookupText(""),

    /**
     * 关卡图
     */
    val gameLevelPictureUrl: String = "",
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.lookupText(""),

    /**
     * 应用星级评分
     */
    val star: Double = 0.0,

    /**
     * 应用评分
     */
    val starScore: String = "",

    /**
     * 在玩人数V2
     */
    val inPlayNumberV2: Int = 0,

    /**
     * 金币数量V2
     */
    val incomeV2: Float = 0f,

    /**
     * 角标内容
     */
    val cornerContent: String = "",

    /**
     * 角标背景色
     */
    val cornerBackColor: String = "",

    /**
     * icon图标链接
     */
    val dynamicIconUrl: String = "",

    /**
     * 横版图链接
     */
    val dynamicRotatingUrl: String = "",

    /**
     * 游戏标签信息
     */
    val tagList: List<Tag> = emptyList()

) {

    fun appClassifyStrPlaceHolder(): String {
        // An empty classification string is replaced by the text from StringDecoder; any non-empty
        // value is returned unchanged.
        return appClassifyStr.ifEmpty { StringDecoder.lookupText("") }
    }

    /**
     * 一万及以上按万为单位，保留一位小数
     */
    fun formatInPlayNumber(): String {
        val modulePlayNum = inPlayNumber
        // No unit suffix is added, so callers supply it. For 12345, 1.2345 is cut (DOWN, not
        // rounded) to "1.2". For 20000, the result 2.0 loses its zero and prints "2". Negative
        // counts fall into the raw branch.
        return if (modulePlayNum < 10000) "$modulePlayNum"
        else {
            val divide =
                BigDecimal(inPlayNumber).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            if (divide.stripTrailingZeros().scale() <= 0) divide.toBigInteger().toString()
            else "$divide"
        }
    }

    // Same rule as formatInPlayNumber, applied to inPlayNumberV2.
    fun formatInPlayNumberV2(): String {
        val modulePlayNum = inPlayNumberV2
        return if (modulePlayNum < 10000) "$modulePlayNum"
        else {
            val divide =
                BigDecimal(inPlayNumberV2).divide(BigDecimal(10000), 1, RoundingMode.DOWN)
            if (divide.stripTrailingZeros().scale() <= 0) divide.toBigInteger().toString()
            else "$divide"
        }
    }

    val displayIncomeV2: String
        get() {
            // The short branch uses Float's own string form, so 100f prints "100.0" rather than
            // "100".
            return if (incomeV2 < 10000) "$incomeV2"
            else {
                // The Float is widened to Double before the BigDecimal is built, so any binary
                // error in the float carries through before the one-decimal truncation. For
                // example, 15000f becomes "1.5".
                val divide =
                    BigDecimal(incomeV2.toDouble()).divide(
                        BigDecimal(10000),
                        1,
                        RoundingMode.DOWN
                    )
                if (divide.stripTrailingZeros().scale() <= 0) divide.toBigInteger().toString()
                else "$divide"
            }
        }

    val displayIconUrl: String
        get() {
            // An empty dynamic URL falls back to iconUrl, which may also be empty.
            return dynamicIconUrl.ifEmpty { iconUrl }
        }

    val displayRotatingUrl: String
        get() {
            return dynamicRotatingUrl.ifEmpty { rotatingUrl }
        }

    /**
     * 是否激活
     */
    val isActivate: Boolean
        get() = activate == 1

    /**
     * 游戏金币
     */
    val displayIncome: String
        get() {
            // The ratio is taken fresh on each read, so the formatted amount changes when the
            // score changes. For example, income 2 with score 50 passes 100f to formatAmount.
            val ratio = AdStateManager.getInstance().score.toFloat()
            return TimeFormatter.instance.formatAmount(income * ratio)
        }

    // Unlike the outer class, TaskPlan has no defaults, so decoding fails if any of its keys is
    // absent from the JSON.
    @Serializable
    @Keep
    data class TaskPlan(

        /**
         * cpl任务计划ID
         */
        val cplTaskPlanId: Int,

        /**
         * 游戏计划ID
         */
        val id: Int,

        /**
         * 是否完成 1：是 0：否
         */
        val isComplete: Int,

        /**
         * 是否是新手任务
         */
        val isNewUserTask: Int,

        /**
         * 是否已领取奖励
         */
        val isReceive: Int,

        /**
         * 应用id
         */
        val productId: Int,

        /**
         * 任务编码
         */
        val taskCode: Int,

        /**
         * 任务标题
         */
        val taskKey: String,

        /**
         * 奖励金币数量
         */
        val taskNumber: Int,

        /**
         * 任务进度
         */
        val taskSchedule: String,

        /**
         * 任务性质
         */
        val taskTypeCode: Int,

        /**
         * 任务描述
         */
        val taskValue: String,
    ) {
        /**
         * Only the value 1 counts as completed, so any other integer reads as not completed.
         */
        val isCompleted: Boolean
            get() = isComplete == 1
    }

    // Both fields default to empty, so a tag with a missing key still decodes.
    @Serializable
    @Keep
    data class Tag(

        /**
         * 标签背景颜色
         */
        val color: String = "",

        /**
         * 标签内容
         */
        val name: String = "",
    )

}
