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

/** J15: the "client" entrypoint. */
class ClientTest {
    /** Records the layers asked for and each vertex as {x, y, z, u, v, normal z}. */
    static final class Recorder implements class_4597, class_4588 {
        final List<class_1921> layers = new ArrayList<>();
        final List<float[]> vertices = new ArrayList<>();

        public class_4588 getBuffer(class_1921 layer) { layers.add(layer); return this; }
        public class_4588 method_22912(float x, float y, float z) { vertices.add(new float[] {x, y, z, 0, 0, 0}); return this; }
        public class_4588 method_22913(float u, float v) { vertices.getLast()[3] = u; vertices.getLast()[4] = v; return this; }
        public class_4588 method_22914(float x, float y, float z) { vertices.getLast()[5] = z; return this; }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22922(int overlay) { return this; }
        public class_4588 method_60803(int light) { return this; }
    }

    private static void client() {
        StandIn.server();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    private static Recorder draw(class_1799 stack, class_811 mode) {
        Recorder recorder = new Recorder();
        BuiltinItemRendererRegistry.INSTANCE.get(ModItems.SKILL_STUDY_BOOK).render(stack, mode, new class_4587(), recorder, 0, 0);
        return recorder;
    }

    /** {min x, max x, min y, max y, min v, max v} of the recorded vertices. */
    private static float[] bounds(Recorder recorder) {
        float[] b = {9, -9, 9, -9, 9, -9};
        for (float[] v : recorder.vertices) {
            b[0] = Math.min(b[0], v[0]); b[1] = Math.max(b[1], v[0]);
            b[2] = Math.min(b[2], v[1]); b[3] = Math.max(b[3], v[1]);
            b[4] = Math.min(b[4], v[4]); b[5] = Math.max(b[5], v[4]);
        }
        return b;
    }

    @Test
    void wrapsTheBookModelAndDrawsTheSkillIcon() {
        client();
        class_1087 plain = () -> false;
        class_1091 book = class_1091.method_61078(class_2960.method_60654("tensura_skill_books:skill_study_book"));
        class_1087 baked = ModelLoadingPluginManager.bake(book, plain);
        assertTrue(baked instanceof SkillStudyBookBakedModel && baked.method_4713());
        assertSame(baked, ModelLoadingPluginManager.bake(book, baked));
        assertSame(plain, ModelLoadingPluginManager.bake(class_1091.method_61078(class_2960.method_60654("minecraft:book")), plain));

        Recorder gui = draw(StandIn.book("tensura:magic_sense"), class_811.field_4317);
        assertEquals(1, gui.layers.size());
        assertEquals(4, gui.vertices.size());
        assertTrue(gui.layers.getFirst().texture().toString().matches("tensura:textures/skill/.*magic_sense\\.png"));
        assertArrayEquals(new float[] {0, 1, 0, 1, 0, 1}, bounds(gui), 1e-6F);
    }

    @Test
    void firstPersonDrawsHalfSizeFrontAndBackAndCategoryBooksTheTabIcon() {
        client();
        Recorder hand = draw(StandIn.book("tensura:magic_sense"), class_811.field_4322);
        assertEquals(2, hand.layers.size());
        assertEquals(8, hand.vertices.size());
        assertArrayEquals(new float[] {0.25F, 0.75F, 0.25F, 0.75F, 0, 1}, bounds(hand), 1e-6F);
        assertTrue(hand.vertices.get(0)[5] > 0 && hand.vertices.get(4)[5] < 0);

        Recorder unique = draw(StudyBookStackFactory.randomBook(SkillCategory.UNIQUE), class_811.field_4317);
        assertEquals(class_2960.method_60654("tensura:textures/gui/skill/unique.png"), unique.layers.getFirst().texture());
        assertArrayEquals(new float[] {0, 1, 0, 1, 0, 0.5F}, bounds(unique), 1e-6F);
    }

    @Test
    void initializesJerOnlyForItsBrokenVersion() throws Exception {
        client();
        assertFalse(JERAPI.initialized);
        Path jer = Files.createTempDirectory("jeresources");
        Files.writeString(jer.resolve("fabric.mod.json"), "{\"id\": \"jeresources\", \"version\": \"1.6.0.17\"}");
        FabricLoaderImpl.INSTANCE.addMod(jer);
        client();
        assertTrue(JERAPI.initialized);
    }
}
