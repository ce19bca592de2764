// Stand-in for Minecraft 1.21.1's EntityModelLoader (class_5599): passed through, never used here.
package net.minecraft;

public class class_5599 {
}
