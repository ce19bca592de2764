package com.garvelia.tensura_skill_books.compat;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * The four mixins are empty; the cost patches are applied here to their AbilityHandler targets
 * once the mixin has been applied. Each target is patched and logged once, as it loads.
 */
public final class SkillCostMixinPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Every mixin is applied; the patch result is decided in postApply.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    /**
     * Called once per target; each result overwrites the last one for its kind, so the latest
     * target decides.
     */
    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // Mysticism mixins get the soul-energy patch, the Tensura ones the EP patch.
        boolean mysticism = mixinClassName.contains("Mysticism");
        // Any mixin name without "Mysticism" gets the native patch.
        String kind = mysticism ? "mysticism" : "native";
        boolean applied = mysticism ? SkillCostTransformer.patchMysticism(targetClass)
                : SkillCostTransformer.patchNative(targetClass);
        SkillCostHooks.patched(kind, applied);
        // A failed patch only warns here; ensureAvailable later refuses the percentages that need
        // it.
        if (applied) {
            TensuraSkillBooksMod.LOGGER.info("[{}] Applied {} skill cost patch to {}.",
                    TensuraSkillBooksMod.MOD_ID, kind, targetClassName);
        } else {
            TensuraSkillBooksMod.LOGGER.warn("[{}] {} skill cost patch not applied to {}.",
                    TensuraSkillBooksMod.MOD_ID, kind, targetClassName);
        }
    }
}
