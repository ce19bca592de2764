package com.garvelia.tensura_skill_books;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.client.SkillStudyBookBakedModel;
import com.garvelia.tensura_skill_books.registry.ModItems;
import com.garvelia.tensura_skill_books.util.StudyBookStackFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jeresources.compatibility.api.JERAPI;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.junit.jupiter.api.Test;

/** The "client" entrypoint. */
class ClientTest {
    /** Records the layers, each vertex's normal z and the bounds {x0, x1, y0, y1, v0, v1} of all vertices. */
    static final class Recorder implements class_4597, class_4588 {
        final List<class_1921> layers = new ArrayList<>();
        final List<Float> normals = new ArrayList<>();
        /**
         * Minimums start at 9 and maximums at -9, so the first vertex inside that range replaces
         * both values of a pair.
         */
        final float[] box = {9, -9, 9, -9, 9, -9};

        /**
         * Slot i keeps the smallest value seen and slot i + 1 the largest; x uses slots 0 and 1, y
         * uses 2 and 3, and v uses 4 and 5.
         */
        private void fit(int i, float value) { box[i] = Math.min(box[i], value); box[i + 1] = Math.max(box[i + 1], value); }
        /**
         * Each requested layer is kept in order and the recorder itself is handed back as the
         * consumer, so every vertex of every layer lands in the same box.
         */
        public class_4588 getBuffer(class_1921 layer) { layers.add(layer); return this; }
        public class_4588 method_22912(float x, float y, float z) { fit(0, x); fit(2, y); return this; }
        public class_4588 method_22913(float u, float v) { fit(4, v); return this; }
        /**
         * Only the normal's z is kept; in these tests 1 marks a front quad and -1 a back quad.
         */
        public class_4588 method_22914(float x, float y, float z) { normals.add(z); return this; }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22922(int overlay) { return this; }
        public class_4588 method_60803(int light) { return this; }
    }

    /**
     * Starts the server first, then runs onInitializeClient of every "client" entrypoint; calling
     * it again runs them all again, which the JER test relies on.
     */
    private static void client() {
        StandIn.server();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /**
     * Renders the stack through the builtin renderer registered for the study book item, with a
     * fresh pose stack and 0 for both light and overlay.
     */
    private static Recorder draw(class_1799 stack, class_811 mode) {
        Recorder recorder = new Recorder();
        BuiltinItemRendererRegistry.INSTANCE.get(ModItems.SKILL_STUDY_BOOK).render(stack, mode, new class_4587(), recorder, 0, 0);
        return recorder;
    }

    @Test
    void wrapsTheBookModelAndDrawsTheSkillIcon() {
        client();
        class_1087 plain = () -> false;
        class_1091 book = class_1091.method_61078(class_2960.method_60654("tensura_skill_books:skill_study_book"));
        // Baking under the study book's id wraps the plain model in SkillStudyBookBakedModel,
        // whose method_4713 answers true.
        class_1087 baked = ModelLoadingPluginManager.bake(book, plain);
        assertTrue(baked instanceof SkillStudyBookBakedModel && baked.method_4713());
        // Baking a model that is already wrapped gives it back as it is, so a second pass does not
        // wrap twice; another id such as minecraft:book keeps the model it was given.
        assertSame(baked, ModelLoadingPluginManager.bake(book, baked));
        assertSame(plain, ModelLoadingPluginManager.bake(class_1091.method_61078(class_2960.method_60654("minecraft:book")), plain));

        Recorder gui = draw(StandIn.book("tensura:magic_sense"), class_811.field_4317);
        assertEquals(List.of(1F, 1F, 1F, 1F), gui.normals);
        // The pattern allows any folder under textures/skill, since the icon sits in a category
        // folder (extra for magic_sense in IconTest).
        assertTrue(gui.layers.getFirst().texture().toString().matches("tensura:textures/skill/.*magic_sense\\.png"));
        // One quad spanning 0 to 1 in x, y and v, with four normals of 1: the whole icon texture
        // on the unit square.
        assertArrayEquals(new float[] {0, 1, 0, 1, 0, 1}, gui.box, 1e-6F);
    }

    @Test
    void firstPersonDrawsHalfSizeFrontAndBackAndCategoryBooksTheTabIcon() {
        client();
        Recorder hand = draw(StandIn.book("tensura:magic_sense"), class_811.field_4322);
        // Eight normals, four at 1 and then four at -1: a front quad followed by a back quad.
        assertEquals(List.of(1F, 1F, 1F, 1F, -1F, -1F, -1F, -1F), hand.normals);
        // x and y run from 0.25 to 0.75, half the size of the first mode on the same centre, while
        // v still covers 0 to 1.
        assertArrayEquals(new float[] {0.25F, 0.75F, 0.25F, 0.75F, 0, 1}, hand.box, 1e-6F);

        Recorder unique = draw(StudyBookStackFactory.randomBook(SkillCategory.UNIQUE), class_811.field_4317);
        assertEquals(class_2960.method_60654("tensura:textures/gui/skill/unique.png"), unique.layers.getFirst().texture());
        // A random unique book draws the unique tab icon using only v 0 to 0.5 of it, matching the
        // v range IconTest expects from its IconData.
        assertArrayEquals(new float[] {0, 1, 0, 1, 0, 0.5F}, unique.box, 1e-6F);
    }

    @Test
    void initializesJerApiOnlyWhenJer1_6_0_17IsLoaded() throws Exception {
        client();
        assertFalse(JERAPI.initialized);
        Path jer = Files.createTempDirectory("jeresources");
        // A temporary folder holding only a fabric.mod.json with that id and version is added as a
        // mod, so the second client() run finds it and initializes JERAPI.
        Files.writeString(jer.resolve("fabric.mod.json"), "{\"id\": \"jeresources\", \"version\": \"1.6.0.17\"}");
        FabricLoaderImpl.INSTANCE.addMod(jer);
        client();
        assertTrue(JERAPI.initialized);
    }
}
