/*
 * Reads real classes from the test classpath into ASM ClassNodes. The native patch must change
 * AbilityHandler once and return false on a second pass. The Mysticism patch on AbilityHandler and
 * the native patch on SkillHelper must both return false.
 */
package com.garvelia.tensura_skill_books.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/** The patch applies once, only to the shape it was written for. */
class SkillCostTransformerTest {
    private static ClassNode node(String internalName) throws Exception {
        // The stream is null when the class is not on the classpath, and ClassReader then throws
        // an IOException.
        try (InputStream in = ClassLoader.getSystemResourceAsStream(internalName + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.EXPAND_FRAMES);
            return node;
        }
    }

    @Test
    void patchesTheNativeListenerOnceAndNothingElse() throws Exception {
        ClassNode handler = node("io/github/manasmods/tensura/handler/AbilityHandler");
        assertFalse(SkillCostTransformer.patchMysticism(handler));
        assertTrue(SkillCostTransformer.patchNative(handler));
        assertFalse(SkillCostTransformer.patchNative(handler));
        assertFalse(SkillCostTransformer.patchNative(node("io/github/manasmods/tensura/ability/SkillHelper")));
    }
}
