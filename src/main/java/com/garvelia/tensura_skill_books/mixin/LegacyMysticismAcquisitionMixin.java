package com.garvelia.tensura_skill_books.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Compatibility target for older Mysticism acquisition routing.
 */
@Pseudo
@Mixin(targets = "com/github/Memoires/mysticism/handler/AbilityHandler", remap = false)
public abstract class LegacyMysticismAcquisitionMixin {
}
