package com.garvelia.tensura_skill_books.client;

import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.minecraft.class_1087;

/**
 * Keeps everything of the study book's baked model but marks it builtin, so the item renderer hands
 * the stack to SkillStudyBookItemRenderer, which draws the skill icon.
 */
public final class SkillStudyBookBakedModel extends ForwardingBakedModel {
    public SkillStudyBookBakedModel(class_1087 baked) {
        this.wrapped = baked;
    }

    /**
     * Always builtin, whatever the wrapped model reports; every other answer still comes from the
     * wrapped model.
     */
    @Override
    public boolean method_4713() {
        return true;
    }
}
