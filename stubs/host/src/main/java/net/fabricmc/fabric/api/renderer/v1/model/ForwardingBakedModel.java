// Stand-in for Fabric API's ForwardingBakedModel: a baked model that hands every call to `wrapped`.
package net.fabricmc.fabric.api.renderer.v1.model;

import net.minecraft.class_1087;

public abstract class ForwardingBakedModel implements class_1087 {
    protected class_1087 wrapped;

    @Override
    public boolean method_4713() {
        return wrapped.method_4713();
    }
}
