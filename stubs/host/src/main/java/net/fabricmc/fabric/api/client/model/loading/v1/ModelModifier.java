// Stand-in for Fabric API's ModelModifier: the wrap phase and the after-bake modifier.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_2960;

public final class ModelModifier {
    public static final class_2960 WRAP_PHASE = class_2960.method_60655("fabric", "wrap");

    private ModelModifier() {
    }

    @FunctionalInterface
    public interface AfterBake {
        class_1087 modifyModelAfterBake(class_1087 model, Context context);

        @FunctionalInterface
        interface Context {
            class_1091 topLevelId();
        }
    }
}
