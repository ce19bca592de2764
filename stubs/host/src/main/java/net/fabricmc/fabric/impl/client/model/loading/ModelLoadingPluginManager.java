// Stand-in for Fabric API's model loading internals: the registered plug-ins, and a bake of one
// model that runs their after-bake modifiers as the model loader would.
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1087;
import net.minecraft.class_1091;

public final class ModelLoadingPluginManager {
    public static final List<ModelLoadingPlugin> PLUGINS = new CopyOnWriteArrayList<>();

    private ModelLoadingPluginManager() {
    }

    /** Stand-in only: the model the loader would keep for id after baking model. */
    public static class_1087 bake(class_1091 id, class_1087 model) {
        Event<ModelModifier.AfterBake> afterBake = new Event<>(listeners -> (baked, context) -> {
            for (ModelModifier.AfterBake listener : listeners) {
                baked = listener.modifyModelAfterBake(baked, context);
            }
            return baked;
        });
        // Every plug-in runs again per bake; Fabric runs them once per reload.
        PLUGINS.forEach(plugin -> plugin.onInitializeModelLoader(() -> afterBake));
        return afterBake.invoker().modifyModelAfterBake(model, () -> id);
    }
}
