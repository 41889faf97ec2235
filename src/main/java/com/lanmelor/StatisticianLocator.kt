/*
 * Finds the GameTimeStatistician in the Koin scope whose id is the package name; if no such scope
 * exists, it logs and returns null.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.container.GameTimeStatistician
import org.koin.java.KoinJavaComponent

object StatisticianLocator {

  @JvmStatic
  fun getStatistician(packageName: String): GameTimeStatistician? {
    return packageName.let {
      KoinJavaComponent.getKoin().getScopeOrNull(it)?.get<GameTimeStatistician>(GameTimeStatistician::class, null, null)
    } ?: null.also { DebugLogger2.instance.info(fi2.a("")) }
  }

}
