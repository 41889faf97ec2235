/*
 * Holds the trigger and trackFrom strings as one value.
 */
package com.lanmelor

data class TrackInfo(
    val trigger:String
    ,val trackFrom:String)
