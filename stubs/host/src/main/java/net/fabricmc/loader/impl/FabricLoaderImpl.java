// Stand-in for Fabric Loader's implementation: finds mods by their fabric.mod.json (class path and
// the fabric.addMods property), orders them by "depends", registers their mixin configs with the
// agent and creates entrypoint instances.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Logger LOGGER = LogManager.getLogger("FabricLoader");
    /** Mods by id and by every id they provide. */
    private final Map<String, Mod> byId = new ConcurrentHashMap<>();
    /** Load order: a mod's dependencies come before it. */
    private final List<Mod> mods = new CopyOnWriteArrayList<>();
    private boolean loaded;

    /** Finds the mods and registers their mixin configs, once per JVM. */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        try {
            List<Mod> found = new ArrayList<>();
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                found.add(add(url));
            }
            for (String path : System.getProperty("fabric.addMods", "").split(File.pathSeparator)) {
                if (!path.isBlank()) {
                    found.add((Mod) addMod(Path.of(path)));
                }
            }
            Set<Mod> seen = new HashSet<>();
            found.stream().filter(mod -> mod != null).forEach(mod -> order(mod, seen));
            loaded = true;
            LOGGER.info("Loading {} mods: {}", mods.size(), mods.stream().map(m -> m.getId() + " " + m.getFriendlyString()).toList());
            for (Mod mod : mods) {
                for (String config : mod.strings("mixins", "config")) {
                    MixinAgent.register(config);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Adds the mod of a jar or folder (also used after load, e.g. by tests); null if its id is known. */
    public synchronized ModContainer addMod(Path root) throws IOException {
        Mod mod = add(Files.isDirectory(root) ? root.resolve("fabric.mod.json").toUri().toURL()
                : URI.create("jar:" + root.toUri() + "!/fabric.mod.json").toURL());
        if (mod != null && !Files.isDirectory(root)) {
            MixinAgent.appendJar(root);
        }
        if (mod != null && loaded) {
            mods.add(mod);
        }
        return mod;
    }

    private Mod add(URL descriptor) throws IOException {
        Mod mod;
        try (Reader reader = new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8)) {
            mod = new Mod(JsonParser.parseReader(reader).getAsJsonObject());
        }
        // A second mod with a known id is dropped here and yields null, where Fabric Loader stops
        // with a duplicate-mod error.
        if (byId.putIfAbsent(mod.getId(), mod) != null) {
            return null;
        }
        mod.strings("provides", null).forEach(id -> byId.putIfAbsent(id, mod));
        return mod;
    }

    private void order(Mod mod, Set<Mod> seen) {
        if (seen.add(mod)) {
            // Dependencies only order mods here: versions are not checked and a missing id is
            // skipped, where Fabric Loader refuses to start.
            for (String dependency : mod.strings("depends", null)) {
                Mod required = byId.get(dependency);
                if (required != null) {
                    order(required, seen);
                }
            }
            mods.add(mod);
        }
    }

    @Override
    public Path getConfigDir() {
        // The folder is not created here, unlike Fabric Loader, which makes the config directory
        // if it is missing.
        return Path.of("config").toAbsolutePath();
    }

    @Override
    public boolean isModLoaded(String id) {
        return byId.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Mod mod : mods) {
            JsonObject all = mod.json().getAsJsonObject("entrypoints");
            // Only class names are handled, each built through its no-argument constructor; Fabric
            // Loader also takes method and field references and language adapters, and reports
            // failures as EntrypointException.
            for (String name : all == null ? List.<String>of() : Mod.strings(all.get(key), "value")) {
                try {
                    entrypoints.add(type.cast(Class.forName(name, true, getClass().getClassLoader())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + key + " entrypoint " + name + " of " + mod.getId(), e);
                }
            }
        }
        return entrypoints;
    }

    /** One fabric.mod.json; it is its own metadata and version. */
    record Mod(JsonObject json) implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return json.get("id").getAsString();
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return json.get("version").getAsString();
        }

        List<String> strings(String key, String objectKey) {
            return strings(json.get(key), objectKey);
        }

        /** Array entries (an object entry gives its objectKey member) or the keys of an object. */
        static List<String> strings(JsonElement element, String objectKey) {
            List<String> out = new ArrayList<>();
            if (element != null && element.isJsonObject()) {
                out.addAll(element.getAsJsonObject().keySet());
            } else if (element != null) {
                for (JsonElement entry : element.getAsJsonArray()) {
                    out.add(entry.isJsonObject() ? entry.getAsJsonObject().get(objectKey).getAsString() : entry.getAsString());
                }
            }
            return out;
        }
    }
}
