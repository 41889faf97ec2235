/*
 * Keeps a set of lowercased, trimmed keywords and reports whether an entire text, normalized the
 * same way, equals one of them.
 */
package com.lanmelor

import java.util.Locale

class KeywordFilter {

    private val keywords: MutableSet<String> = mutableSetOf()

    fun addKeyword(keyword: String) {
        if (keyword.isEmpty()) return
        keywords.add(keyword.lowercase(Locale.getDefault()).trim())
    }

    fun addAllKeywords(set: Set<String>) {
        keywords.addAll(set.map { it.lowercase(Locale.getDefault()).trim() })
    }

    fun containsKeyword(text: String): Boolean {
        if (text.isEmpty()) return false

        val lowerCase = text.lowercase(Locale.getDefault())
        val trimmed = lowerCase.trim()
        // Whole-text equality, not substring search.
        return keywords.contains(trimmed)
    }

    fun addKeywordRaw(keyword: String) {
        if (keyword.isEmpty()) return
        // Stored unnormalized, so containsKeyword can match it only if it is already lowercase and
        // trimmed.
        keywords.add(keyword)
    }
}
