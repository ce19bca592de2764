// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): only the members this project calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225(this);
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, class_8791 clientOptions) {
        super(world, profile);
    }

    public boolean method_7336(class_1934 gameMode) {
        return field_13974.method_30118(gameMode);
    }
}
