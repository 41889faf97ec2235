/*
 * Item whose type defaults to 6, with Java-visible overloads for both constructor forms.
 */
package com.lanmelor

data class IntTypeItem @JvmOverloads constructor (
        override val type: Int = 6
) : BaseImgItem()
