// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher (class_824): passed through, never used here.
package net.minecraft;

public class class_824 {
}
