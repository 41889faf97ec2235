package com.lanmelor

import java.util.concurrent.TimeUnit

/**
 * 缓存条目
 *
 * @property createdAtMillis 创建时间戳（毫秒）
 * @property ttlSeconds 生存时间（秒）
 * @property key 缓存键
 * @property label 显示标签
 * @property metadata 关联数据（可为 null）
 */
data class CacheEntry(
    val createdAtMillis: Long = 0L,
    val ttlSeconds: Long = 0L,
    val key: String = "",
    val label: String = "",
    val metadata: VipAdCardInfo? = null
) {
    val hasMetadata: Boolean get() = metadata != null

    // ttlSeconds 不大于 0 时永不过期
    fun isExpired(): Boolean {
        if (ttlSeconds <= 0L) return false
        val expiryMillis = createdAtMillis + TimeUnit.SECONDS.toMillis(ttlSeconds)
        return System.currentTimeMillis() > expiryMillis
    }

    companion object {
        fun create(vm: VipAdCardInfo): CacheEntry {
            return CacheEntry(
                createdAtMillis = 0L,
                ttlSeconds = vm.expireTime,
                key = vm.name,
                label = "",
                metadata = vm
            )
        }
    }
}
