// Stand-in for Minecraft 1.21.1's NetworkSide (class_2598): only the sides this project uses.
package net.minecraft;

public enum class_2598 {
    field_11941
}
