// Stand-in for Minecraft 1.21.1's Rarity (class_1814): only the constants this project uses.
package net.minecraft;

public enum class_1814 {
    field_8903
}
