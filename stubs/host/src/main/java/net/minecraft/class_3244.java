// Stand-in for Minecraft 1.21.1's ServerPlayNetworkHandler (class_3244): binds an inert connection to a player.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player, class_8792 clientData) {
        player.field_13987 = this;
    }
}
