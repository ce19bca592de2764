// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): profile, abilities and the messages it received.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class class_1657 extends class_1309 {
    // Stand-in only: every message sent to this player, in order.
    public final List<class_2561> messages = new CopyOnWriteArrayList<>();
    private final class_1656 abilities = new class_1656();
    private final GameProfile profile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public boolean method_7337() {
        return abilities.field_7477;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }
}
