// Stand-in for Minecraft 1.21.1's SoundCategory (class_3419): only the categories this project uses.
package net.minecraft;

public enum class_3419 {
    field_15248
}
