// Stand-in for Minecraft 1.21.1's Formatting (class_124): only the constants this project uses.
package net.minecraft;

public enum class_124 {
    field_1080
}
