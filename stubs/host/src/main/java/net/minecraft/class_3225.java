// Stand-in for Minecraft 1.21.1's ServerPlayerInteractionManager (class_3225): the player's game mode.
package net.minecraft;

public class class_3225 {
    private final class_3222 player;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    public class_1934 method_14257() {
        return gameMode;
    }

    public boolean method_30118(class_1934 gameMode) {
        if (gameMode == this.gameMode) return false;
        this.gameMode = gameMode;
        // Only the abilities change here, while Minecraft also keeps the previous mode and tells
        // clients.
        gameMode.method_8382(player.method_31549());
        return true;
    }
}
