package com.lanmelor

/** Fills a text template: every key of the map found in it is replaced by its value. */
object TemplateFormatter {
    @JvmStatic
    fun format(template: String, values: Map<String, String>): String =
        values.entries.fold(template) { text, (key, value) -> if (key.isEmpty()) text else text.replace(key, value) }
}
