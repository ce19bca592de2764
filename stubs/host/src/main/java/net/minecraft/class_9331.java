// Stand-in for Minecraft 1.21.1's ComponentType (class_9331): a data component key, told apart by identity.
package net.minecraft;

public final class class_9331<T> {
    class_9331() {
    }
}
