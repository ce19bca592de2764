// Stand-in for Minecraft 1.21.1's SoundEvent (class_3414): a sound told apart by identity.
package net.minecraft;

public final class class_3414 {
    class_3414() {
    }
}
