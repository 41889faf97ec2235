/*
 * Holds the random-info window state parsed from a JSON object: a show flag, a current rank and a
 * list of user entries.
 */
package com.lanmelor

import org.json.JSONObject

data class RandomInfoState(
    val showWindows:Boolean = false,
    val currentRank:Int = 0,
    val randomInfoList:List<UserInfo3> = emptyList(),
){

    companion object{

        /**
         * Returns null only for a null object. Missing keys fall back to false, to 0 and to an
         * empty list.
         */
        fun parse(obj:JSONObject?):RandomInfoState?{
            if (obj == null){
                return null
            }

            val showWindows = obj.optBoolean(StringCodec.decode(""))
            val currentRank = obj.optInt(StringCodec.decode(""), 0)
            val randomInfoList = arrayListOf<UserInfo3>()
            val array = obj.optJSONArray(StringCodec.decode(""))
            if(array != null && array.length() > 0){
                val len = array.length()
                for (i in 0 until len) {
                    // Elements that UserInfo3.fromJson turns into null are dropped, so the list
                    // can be shorter than the array.
                    UserInfo3.fromJson(array.optJSONObject(i))?.let {
                        randomInfoList.add(it)
                    }
                }
            }
            return RandomInfoState(showWindows, currentRank, randomInfoList)
        }
    }
}
