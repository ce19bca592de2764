// Stand-in for Fabric Loader's mixin bootstrap: a java agent that, as a target class of a registered
// mixin config loads, runs the config's IMixinConfigPlugin on its ClassNode. Mixin bodies are not
// merged (this project's mixins are empty).
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

public final class MixinAgent implements ClassFileTransformer {
    private static final Logger LOGGER = LogManager.getLogger("MixinAgent");
    /** Target internal name -> (plugin, mixin class name) of every mixin naming it. */
    private static final Map<String, List<Map.Entry<IMixinConfigPlugin, String>>> TARGETS = new ConcurrentHashMap<>();
    private static Instrumentation instrumentation;

    public static void premain(String args, Instrumentation inst) {
        instrumentation = inst;
        inst.addTransformer(new MixinAgent());
    }

    static void appendJar(Path jar) throws IOException {
        if (instrumentation != null) {
            instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
        }
    }

    /** Reads a mixin config from the class path, loads its plugin and indexes its mixins' targets. */
    static void register(String config) throws Exception {
        ClassLoader loader = MixinAgent.class.getClassLoader();
        JsonObject json;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        if (instrumentation == null) {
            LOGGER.warn("No -javaagent: mixin config {} is not applied", config);
        }
        if (!json.has("plugin")) {
            return;
        }
        String pkg = json.get("package").getAsString();
        IMixinConfigPlugin plugin = (IMixinConfigPlugin) Class.forName(json.get("plugin").getAsString(), true, loader)
                .getDeclaredConstructor().newInstance();
        // Only onLoad, shouldApplyMixin, preApply and postApply are called here; Mixin also calls
        // getRefMapperConfig, acceptTargets and getMixins, and passes an IMixinInfo where this
        // passes null.
        plugin.onLoad(pkg);
        // Only the "mixins" array is read; Mixin also applies the "client" and "server" arrays on
        // their sides.
        for (String mixin : FabricLoaderImpl.Mod.strings(json.get("mixins"), null)) {
            String name = pkg + "." + mixin;
            ClassNode node = new ClassNode();
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            // @Mixin is kept in the class file only: "value" lists classes, "targets" names.
            for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                    continue;
                }
                for (int i = 1; i < annotation.values.size(); i += 2) {
                    if (annotation.values.get(i) instanceof List<?> targets) {
                        for (Object target : targets) {
                            String internal = target instanceof Type type ? type.getInternalName() : ((String) target).replace('.', '/');
                            TARGETS.computeIfAbsent(internal, key -> new CopyOnWriteArrayList<>()).add(Map.entry(plugin, name));
                        }
                    }
                }
            }
        }
        LOGGER.info("Mixin config {} registered with plugin {}", config, plugin.getClass().getName());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<Map.Entry<IMixinConfigPlugin, String>> mixins = name == null ? null : TARGETS.get(name);
        if (mixins == null) {
            return null;
        }
        try {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.EXPAND_FRAMES);
            String target = name.replace('/', '.');
            for (Map.Entry<IMixinConfigPlugin, String> mixin : mixins) {
                IMixinConfigPlugin plugin = mixin.getKey();
                if (plugin.shouldApplyMixin(target, mixin.getValue())) {
                    plugin.preApply(target, node, mixin.getValue(), null);
                    plugin.postApply(target, node, mixin.getValue(), null);
                }
            }
            try {
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                node.accept(writer);
                return writer.toByteArray();
            } catch (RuntimeException framesBroken) {
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                    @Override
                    protected String getCommonSuperClass(String first, String second) {
                        return "java/lang/Object";
                    }
                };
                node.accept(writer);
                return writer.toByteArray();
            }
        } catch (Throwable failure) {
            // A failure is logged and the class loads untransformed, whereas Mixin raises an
            // error.
            LOGGER.error("Mixin config plugins failed on {}", name, failure);
            return null;
        }
    }
}
