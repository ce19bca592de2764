package com.garvelia.tensura_skill_books.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * The target is declared as pseudo so the mod can run without Mysticism installed.
 */
@Pseudo
@Mixin(targets = "io/github/Memoires/mysticism/handler/AbilityHandler", remap = false)
public abstract class MysticismAcquisitionMixin {
}
