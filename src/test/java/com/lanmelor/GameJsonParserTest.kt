package com.lanmelor

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * TaskApi hands the server's game list, detail and recommendations to GameJsonParser. Every JSON key
 * it reads is a hidden text, given blank, so all fields read the one entry "": the JSON here holds
 * its values there.
 */
@RunWith(RobolectricTestRunner::class)
class GameJsonParserTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPageOfTheGameListIsReadWithItsGames() {
        val game = JSONObject().put("", "7")
        val page = GameJsonParser.parseGameList(JSONObject().put("", JSONArray().put(game).put(game)))

        assertEquals(2, page.games.size)
        assertEquals("7", page.games[0].gameName)
        assertEquals(7L, page.games[0].gameId)
        assertEquals(2, page.productItems.size)
    }

    @Test
    fun aGameDetailReadsNullAddressesAsBlankAndKeepsAVipInfo() {
        val detail = GameJsonParser.parseGameDetail(JSONObject().put("", JSONObject.NULL))
        assertEquals("", detail.gameUrl)
        assertEquals("", detail.extraUrl)
        assertNotNull(detail.vipInfo)
        assertEquals(1.0, detail.speed, 0.0)
    }

    @Test
    fun recommendationsTakeAtMostFourAndAnInstallOnlyGameOnlyWhenInstalled() {
        val installOnly = JSONObject().put("", 1)
        val plain = JSONObject().put("", 0)
        val games = JSONArray().put(installOnly).apply { repeat(5) { put(plain) } }

        val list = GameJsonParser.parseRecommendList(JSONObject().put("", games))
        assertEquals(4, list.games!!.size)
        assertEquals(listOf(0, 0, 0, 0), list.games!!.map { it.gameType })
    }
}
