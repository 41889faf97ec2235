/*
 * Turns a JSON object into a list of typed items. It reads an array and, for each element, picks a
 * parser by an integer type code (1, 2 or 3). Each parser gets a nested object from that element.
 * Elements of any other type, and elements whose parser returns null, are dropped. The output
 * keeps input order but may be shorter.
 */
package com.lanmelor

import org.json.JSONObject

class ItemListParser {

    companion object {

        /**
         * Parse the list items from JSON response.
         * Items of an unknown type are skipped.
         */
        fun parseItems(json: JSONObject?): List<BaseInfo> {
            val itemList = mutableListOf<BaseInfo>()
            // A null input, or a missing or empty array, gives an empty list, never null.
            if (json == null) return itemList

            val itemsArray = json.optJSONArray(StringLookup.lookupText(""))
            if (itemsArray == null || itemsArray.length() <= 0) {
                return itemList
            }

            val count = itemsArray.length()
            for (index in 0 until count) {
                val currentItem = itemsArray.optJSONObject(index)
                // A null or non-object element yields type 0, which matches no branch, so the !!
                // below is only reached for non-null elements.
                val itemType = currentItem?.optInt(
                    StringLookup.lookupText(""), 
                    0
                ) ?: 0
                
                // Example: elements typed 1 (valid), 9, and 2 (parser returns null) produce a
                // one-item list holding the RedBagStatus.
                when (itemType) {
                    1 -> {
                        val itemData = currentItem!!.optJSONObject(
                            StringLookup.lookupText("")
                        )
                        val redBagStatus = RedBagStatus.fromJson(itemData)
                        if (redBagStatus != null) {
                            itemList.add(redBagStatus)
                        }
                    }
                    2 -> {
                        val itemData = currentItem!!.optJSONObject(
                            StringLookup.lookupText("")
                        )
                        val signInData = SignInData.parse(itemData)
                        if (signInData != null) {
                            itemList.add(signInData)
                        }
                    }
                    3 -> {
                        val itemData = currentItem!!.optJSONObject(
                            StringLookup.lookupText("")
                        )
                        val signInInfo = SignInInfo.parse(itemData)
                        if (signInInfo != null) {
                            itemList.add(signInInfo)
                        }
                    }
                }
            }
            return itemList
        }
    }
}
