// Stand-in for Minecraft 1.21.1's ConnectedClientData (class_8792).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_8792(GameProfile profile, boolean transferred) {
    /**
     * Keeps no latency or client options, unlike Minecraft's.
     */
    public static class_8792 method_53824(GameProfile profile, boolean transferred) {
        return new class_8792(profile, transferred);
    }
}
