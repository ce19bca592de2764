/*
 * Reads and writes a skill book's skill_id and random_category as string keys inside the stack's
 * class_9279 component stored under field_49628. A book holds either a specific skill id or a
 * random category: setting a category removes the id. getRenderIconId prefers the id when both are
 * present. Null or empty stacks read as null and are never written.
 */
package com.garvelia.tensura_skill_books.util;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.client.icon.TensuraSkillIconResolver;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class SkillItemNbt {

    private static final String TAG_RANDOM_CATEGORY = "random_category";

    private SkillItemNbt() {
    }

    /**
     * Returns null for a null or empty stack or a missing key. Otherwise it returns the result of
     * class_2960.method_12829 on the stored string.
     */
    public static class_2960 getSkillId(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        // field_49302 is the value used when the stack lacks the component.
        class_9279 data = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        if (!data.method_57450("skill_id")) {
            return null;
        }
        class_2487 tag = data.method_57461();
        return class_2960.method_12829(tag.method_10558("skill_id"));
    }

    public static void setSkillId(class_1799 stack, class_2960 skillId) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        // A null id removes the key instead of writing a value.
        if (skillId == null) {
            class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10551("skill_id"));
            return;
        }
        class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10582("skill_id", skillId.toString()));
    }

    /**
     * The stored string must match a SkillCategory constant name exactly. An unknown name returns
     * null instead of throwing.
     */
    public static SkillCategory getRandomCategory(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        class_9279 data = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        if (!data.method_57450(TAG_RANDOM_CATEGORY)) {
            return null;
        }
        class_2487 tag = data.method_57461();
        try {
            return SkillCategory.valueOf(tag.method_10558(TAG_RANDOM_CATEGORY));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static void setRandomCategory(class_1799 stack, SkillCategory category) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        // skill_id is always removed. A null category therefore clears both keys.
        class_9279.method_57452(class_9334.field_49628, stack, tag -> {
            tag.method_10551("skill_id");
            if (category == null) {
                tag.method_10551(TAG_RANDOM_CATEGORY);
            } else {
                tag.method_10582(TAG_RANDOM_CATEGORY, category.name());
            }
        });
    }

    /**
     * Uses the specific skill id first, then the resolver's icon for the random category, and
     * returns null when neither is set.
     */
    public static class_2960 getRenderIconId(class_1799 stack) {
        class_2960 skillId = getSkillId(stack);
        if (skillId != null) {
            return skillId;
        }
        SkillCategory category = getRandomCategory(stack);
        return category != null ? TensuraSkillIconResolver.iconIdForCategory(category) : null;
    }
}
