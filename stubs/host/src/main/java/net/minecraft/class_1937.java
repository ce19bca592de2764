// Stand-in for Minecraft 1.21.1's World (class_1937): side, game rules, random and the sounds it played.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    // Stand-in only: every sound played, in order.
    public final List<PlayedSound> sounds = new CopyOnWriteArrayList<>();
    private final class_1928 gameRules = new class_1928();
    private final boolean client;

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new PlayedSound(except, pos, sound, category, volume, pitch));
    }

    public record PlayedSound(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
