// Stand-in for ManasCore's StorageHolder: every entity holds storages (StorageHolderPlugin adds it to Entity).
package io.github.manasmods.manascore.storage.api;

import net.minecraft.class_3222;

public interface StorageHolder {
    /** Sends the holder's storages to the player's client; the stand-in server has no clients to send to. */
    default void manasCore$sync(class_3222 target) {
    }
}
