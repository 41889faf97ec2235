/*
 * Serializable product list with two integer flags, plus checks for a non-empty list, enterGame
 * equal to 1 and type equal to 2.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class GameListInfo(val gameList:List<ProductItem> = emptyList(),val type:Int=1,val enterGame:Int=0){
    fun hasGames():Boolean{
        return gameList.isNotEmpty()
    }

    fun isEnterGame():Boolean{
       return enterGame==1
    }

    fun isTypeTwo():Boolean{
     return type==2
    }
}
