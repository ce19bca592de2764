// Stand-in for Minecraft 1.21.1's CommandRegistryAccess (class_7157): passed through, never read here.
package net.minecraft;

public class class_7157 extends class_7225.class_7874 {
}
