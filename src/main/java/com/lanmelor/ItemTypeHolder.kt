/*
 * Holds a list item type code, defaulting to 1. Equality and hash use only that code, so two
 * holders with the same code are equal and collide in sets and maps.
 */
package com.lanmelor

/**
 * Data holder for list item type
 */
class ItemTypeHolder(override val itemType: Int = 1) : ListItemBase() {

    fun typeCode(): Int {
        return itemType
    }

    fun getType(): Int = typeCode()

    /**
     * Returns a new holder and leaves this one unchanged.
     */
    fun copyWithType(type: Int): ItemTypeHolder {
        return ItemTypeHolder(type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemTypeHolder) return false
        return typeCode() == other.typeCode()
    }

    override fun hashCode(): Int {
        return typeCode().hashCode()
    }

    override fun toString(): String {
        return StringLookup.lookupText("") + typeCode() + ")"
    }
}
