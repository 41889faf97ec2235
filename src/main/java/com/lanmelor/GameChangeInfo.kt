/*
 * Models game change data for kotlinx serialization as one class with two nested types; every
 * property has a default, so any absent key decodes to zero, empty text or an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class GameChangeInfo(
    val canPickChangeNum: Int = 0,
    val changePictureUrl: String = "",
    val title: String = "",
    val userGameDuration: Long = 0L,
    val changeList: List<ChangeItem> = emptyList(),
    val winningUserList: List<WinningUser> = emptyList(),
) {
    /**
     * Pairs each number and duration with a text description; status stays a plain Int.
     */
    @Serializable
    data class ChangeItem(
        val changeNumber: Int = 0,
        val changeNumberDesc: String = "",
        val gameDuration: Long = 0L,
        val gameDurationDesc: String = "",
        val status: Int = 0,
    )

    @Serializable
    data class WinningUser(
        val giftName: String = "",
        val headPortrait: String = "",
    )
}
