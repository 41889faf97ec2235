/*
 * Describes a red bag with minimum and maximum amounts, a name, a picture URL and a tag. When
 * fromJson parses it, it also gets a random amount drawn between those bounds.
 */
package com.lanmelor

import kotlin.random.Random

import org.json.JSONObject

data class RedBagInfo(
   val redBagMin: Double = 0.0,
   val redBagName: String = "",
   val redBagPictureUrl: String = "",
   val regBagMax: Double = 0.0,
   val tag: String = "",
   val redBagRandom: Double = 0.0)
{
   override fun toString(): String {
      return "${StringDecoder.decode("")}$redBagMin" +
            "${StringDecoder.decode("")}$redBagName" +
            "${StringDecoder.decode("")}$redBagPictureUrl" +
            "${StringDecoder.decode("")}$regBagMax" +
            "${StringDecoder.decode("")}$tag" +
            "${StringDecoder.decode("")}$redBagRandom" + ")"
   }

   companion object {
      fun fromJson(json: JSONObject?): RedBagInfo? {
         if (json == null) {
            return null
         }
         val regBagMin = json.optDouble(StringDecoder.decode(""), 0.0)
         // isNull is true for a missing key or a JSON null, so both cases give an empty string
         // instead of the literal "null" text that optString returns for JSON null.
         val redBagName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
         val redBagPictureUrl = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
         val tag = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), "")
         val regBagMax = json.optDouble(StringDecoder.decode(""), 0.0)
         // Random amount picked between the minimum and the maximum
         val redBagRandom = regBagMin + (regBagMax - regBagMin) * Random.nextDouble()
         return RedBagInfo(
            redBagMin = regBagMin,
            redBagName = redBagName,
            redBagPictureUrl = redBagPictureUrl,
            regBagMax = regBagMax,
            tag = tag,
            redBagRandom = redBagRandom
         )
      }
   }
}
