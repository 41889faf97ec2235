/*
 * Pairs a room entry with a count that defaults to 2.
 */
package com.lanmelor

data class CountedItem(val item: RoomInfo, var count: Int = 2)
