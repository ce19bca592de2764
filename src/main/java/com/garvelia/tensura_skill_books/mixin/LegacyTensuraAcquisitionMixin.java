package com.garvelia.tensura_skill_books.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Compatibility target for older Tensura acquisition routing.
 */
@Pseudo
@Mixin(targets = "com/github/manasmods/tensura/handler/AbilityHandler", remap = false)
public abstract class LegacyTensuraAcquisitionMixin {
}
