// Stand-in for Minecraft 1.21.1's BuiltinModelItemRenderer (class_756): no vanilla builtin items exist here.
package net.minecraft;

public class class_756 {
    public class_756(class_824 entityRenderDispatcher, class_5599 entityModelLoader) {
    }

    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
    }
}
