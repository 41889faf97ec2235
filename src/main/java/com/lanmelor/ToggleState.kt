/*
 * Pairs a picture item with a mutable checked flag, which starts false and can be flipped in
 * place.
 */
package com.lanmelor

data class ToggleState(
	val info: PictureItem,
	var isChecked: Boolean = false,
)
