package com.garvelia.tensura_skill_books.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Compatibility target for the current Tensura package layout.
 */
@Pseudo
@Mixin(targets = "io/github/manasmods/tensura/handler/AbilityHandler", remap = false)
public abstract class TensuraAcquisitionMixin {
}
