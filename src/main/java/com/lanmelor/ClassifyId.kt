package com.lanmelor

/**
 * 类别ID 包（只把ClassifyId取出来并包了一下）
 */
data class ClassifyId(
    val classifyId: Long,
)
