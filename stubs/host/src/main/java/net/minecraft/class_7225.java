// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225): only its WrapperLookup (class_7874), passed through.
package net.minecraft;

public interface class_7225 {
    class class_7874 {
    }
}
