/*
 * Holds one props scene read from server JSON, with optional props and red-bag details, a numeric
 * matrix and an extra object for fields it does not model. parse builds it from JSON: it fills
 * defaults for missing values, keeps only matrix rows of four or more numbers and hands the nested
 * objects to PropsInfo and RedBagInfo.
 */
package com.lanmelor

import org.json.JSONObject

data class PropsSceneParams(
    val name:String = "",
    val description:String = "",
    val level:Int = 0,
    val code:String = "",// 对应的代码
    val detail:String = "",// 详细介绍
    val icon:String = "", // 图标
    val count:Int = 0,
    val propsInfo:PropsInfo? = null,
    val redBagInfo:RedBagInfo? = null,
    val matrix:Array<Array<Double>> = arrayOf(),// 矩阵
    val extra:JSONObject = JSONObject(),// 扩展字段
){

    object Kind2{
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4
    }

    /**
     * Returns the raw value stored under key in extra, or null when the key is absent; the type is
     * whatever the JSON held.
     */
    fun optExtra(key:String):Any? = extra.opt(key)

    /**
     * Only name, icon, count, propsInfo, redBagInfo, matrix and extra are compared, so two params
     * that differ only in description, level, code or detail are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PropsSceneParams

        if (name != other.name) return false
        if (icon != other.icon) return false
        if (count != other.count) return false
        if (propsInfo != other.propsInfo) return false
        if (redBagInfo != other.redBagInfo) return false
        if (!matrix.contentEquals(other.matrix)) return false
        if (extra != other.extra) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares, multiplying by 31 at each step, so equal params
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + count
        result = 31 * result + (propsInfo?.hashCode() ?: 0)
        result = 31 * result + (redBagInfo?.hashCode() ?: 0)
        result = 31 * result + matrix.contentHashCode()
        result = 31 * result + extra.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append("~hidden~~hidden~").append(name)
            append("~hidden~~hidden~").append(description)
            append("~hidden~~hidden~").append(level)
            append("~hidden~~hidden~").append(code)
            append("~hidden~~hidden~").append(detail)
            append("~hidden~~hidden~").append(icon)
            append("~hidden~~hidden~").append(count)
            append("~hidden~~hidden~").append(propsInfo)
            append("~hidden~~hidden~").append(redBagInfo)
            append("~hidden~~hidden~").append(matrix.contentToString())
            append("~hidden~~hidden~").append(extra).append(")")
        }
    }

    companion object {

        const val DEFAULT_TEXT_1 = "~hidden~~hidden~"
        const val DEFAULT_TEXT_2 = "~hidden~~hidden~"
        const val DEFAULT_TEXT_3 = "~hidden~~hidden~"

        fun parse(json:JSONObject?):PropsSceneParams?{
            // A null object gives null, not an empty params.
            if(json == null) return null
            // isNull is checked first because it is true both for a missing key and for JSON null,
            // and optString would turn a JSON null into the text "null". detail alone falls back
            // to a newline instead of an empty string.
            val name = if(json.isNull("~hidden~~hidden~~hidden~")) "" else json.optString(
                "~hidden~~hidden~~hidden~", "")
            val description = if(json.isNull("~hidden~~hidden~~hidden~")) "" else json.optString(
                "~hidden~~hidden~~hidden~", "")
            val code = if(json.isNull("~hidden~~hidden~~hidden~")) "" else json.optString(
                "~hidden~~hidden~~hidden~", "")
            val detail = if(json.isNull("~hidden~~hidden~~hidden~")) "\n" else json.optString(
                "~hidden~~hidden~~hidden~", "\n")
            val icon = if(json.isNull("~hidden~~hidden~~hidden~")) "" else json.optString(
                "~hidden~~hidden~~hidden~", "")
            // Ints are read without a null check, so a missing or unreadable value gives 0.
            val level = json.optInt("~hidden~~hidden~~hidden~", 0)
            val count = json.optInt("~hidden~~hidden~~hidden~", 0)
            // PropsInfo and RedBagInfo are parsed only when their key holds a JSON object;
            // otherwise the field stays null.
            val propsJson = json.optJSONObject("~hidden~~hidden~~hidden~")
            var props:PropsInfo? = null
            if(propsJson != null) props = PropsInfo.parse(propsJson)
            val dropJson = json.optJSONObject("~hidden~~hidden~~hidden~")
            val drop = dropJson?.run {
                RedBagInfo.fromJson(this)
            }
            val matrixJson = json.optJSONArray("~hidden~~hidden~~hidden~")
            val rows = mutableListOf<Array<Double>>()
            // A row that is not an array, or is empty, yields no values and is dropped, and an
            // entry that cannot be read as a number becomes 0.0. For example,
            // [[1,2,3,4],[5,6],[7,"x",9,10]] keeps two rows, the second as 7, 0, 9, 10.
            if(matrixJson != null && matrixJson.length()>0){
                for(index in 0 until matrixJson.length()){
                    val rowJson = matrixJson.optJSONArray(index)
                    val row = mutableListOf<Double>()
                    if(rowJson != null && rowJson.length()>0){
                        for(i in 0 until rowJson.length()){
                            row.add(rowJson.optDouble(i,0.0))
                        }
                    }
                    // rows with fewer than four values are skipped
                    if(row.size>=4){
                        rows.add(row.toTypedArray())
                    }
                }
            }
            // A missing extra becomes a new empty object, so optExtra never meets a null.
            val extra = json.optJSONObject("~hidden~~hidden~~hidden~") ?: JSONObject()
            return PropsSceneParams(
                name = name,
                description = description,
                level = level,
                code = code,
                detail = detail,
                icon = icon,
                count = count,
                propsInfo = props,
                redBagInfo = drop,
                matrix = rows.toTypedArray(),
                extra = extra
            )
        }
    }


}
