// Stand-in for Fabric API's ModelLoadingPlugin: plug-ins that add model modifiers.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;

@FunctionalInterface
public interface ModelLoadingPlugin {
    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPluginManager.PLUGINS.add(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    @FunctionalInterface
    interface Context {
        /**
         * Fabric API's Context offers more model loading events; this one has only after-bake.
         */
        Event<ModelModifier.AfterBake> modifyModelAfterBake();
    }
}
