/*
 * Client setup that wraps the study book's baked model in a SkillStudyBookBakedModel and routes
 * the item's rendering to a single SkillStudyBookItemRenderer. Before that it runs an optional
 * compatibility step that reflectively initialises another mod's API, only when that exact version
 * is installed.
 */
package com.garvelia.tensura_skill_books.client;

import com.garvelia.tensura_skill_books.TensuraSkillBooksMod;
import com.garvelia.tensura_skill_books.registry.ModItems;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_1091;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class TensuraSkillBooksClient implements ClientModInitializer {
    /**
     * Id of the top-level model to wrap; all other models pass through untouched.
     */
    private static final class_1091 STUDY_BOOK_MODEL =
            class_1091.method_61078(
                    class_2960.method_60655(TensuraSkillBooksMod.MOD_ID, "skill_study_book"));

    @Override
    public void onInitializeClient() {
        initializeBrokenJerFabricApi();
        ModelLoadingPlugin.register(pluginContext -> pluginContext.modifyModelAfterBake()
                .register(ModelModifier.WRAP_PHASE, (baked, bakedContext) -> {
                    // The instanceof check keeps a model that is already wrapped from being
                    // wrapped a second time.
                    if (baked == null || !STUDY_BOOK_MODEL.equals(bakedContext.topLevelId())
                            || baked instanceof SkillStudyBookBakedModel) {
                        return baked;
                    }
                    return new SkillStudyBookBakedModel(baked);
                }));
        // The renderer is built once here, and that one instance serves every study book stack.
        class_310 client = class_310.method_1551();
        SkillStudyBookItemRenderer renderer = new SkillStudyBookItemRenderer(
                client.method_31975(), client.method_31974());
        // Registered as a method reference, so each render of the item calls method_3166 on this
        // instance.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.SKILL_STUDY_BOOK, renderer::method_3166);
    }

    // JER Fabric 1.6.0.17 needs its API initialized explicitly; invoked reflectively so JER stays optional.
    private static void initializeBrokenJerFabricApi() {
        Optional<ModContainer> jer = FabricLoader.getInstance().getModContainer("jeresources");
        // If the mod is absent or has any other version, this returns without touching reflection.
        if (jer.isEmpty() || !"1.6.0.17".equals(jer.get().getMetadata().getVersion().getFriendlyString())) {
            return;
        }
        try {
            // Looked up by name, so the class only has to exist at run time; a missing class or
            // method lands in the catch below.
            Class<?> apiClass = Class.forName("jeresources.compatibility.api.JERAPI");
            // The method is static, so null is passed as the receiver.
            apiClass.getMethod("init").invoke(null);
            TensuraSkillBooksMod.LOGGER.info(
                    "[{}] Applied JER Fabric 1.6.0.17 API initialization compatibility.",
                    TensuraSkillBooksMod.MOD_ID);
        } catch (ReflectiveOperationException | LinkageError error) {
            TensuraSkillBooksMod.LOGGER.warn(
                    "[{}] Unable to initialize the JER Fabric 1.6.0.17 compatibility API.",
                    TensuraSkillBooksMod.MOD_ID, error);
        }
    }
}
