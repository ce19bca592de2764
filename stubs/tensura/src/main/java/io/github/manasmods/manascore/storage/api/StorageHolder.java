// Stand-in for ManasCore's StorageHolder: what holds storages (skills, existence) and sends them to a player.
package io.github.manasmods.manascore.storage.api;

import net.minecraft.class_3222;

public interface StorageHolder {
    void manasCore$sync(class_3222 target);
}
