// Stand-in for ManasCore's entity mixin: names Entity as the class StorageHolderPlugin makes a StorageHolder.
package io.github.manasmods.manascore.mixin;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net/minecraft/class_1297", remap = false)
public abstract class EntityStorageMixin {
}
