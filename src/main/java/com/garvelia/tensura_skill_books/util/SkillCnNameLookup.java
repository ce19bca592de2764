/*
 * Looks up a Chinese display name for a skill id in one of three flat JSON tables, chosen by the
 * id's namespace. The first lookup loads all three tables once. Each comes from a file in the game
 * directory if that file exists and parses, otherwise from a resource of the same name on the
 * class path, otherwise it is an empty map. Later lookups only read the cached maps, so edits to
 * the files are not picked up while the game runs.
 */
package com.garvelia.tensura_skill_books.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 在运行时按命名空间路由到对应中文名表（btrzh_cn / vizh_cn / stellzh_cn.json，
 * 优先读游戏目录下的文件，否则读 jar 内的默认文件），查询
 * {@code ResourceLocation} 对应的中文名。文件缺失/损坏/未含对应条目时
 * 返回 null，调用方应自行退化为英文名。
 *
 * <p>JSON 是 {@code { "modid:skill_id": "中文名", ... }} 的扁平 object。
 *
 * <p>各命名空间对应文件如下：
 * <ul>
 *   <li>{@code btrultima} → btrzh_cn.json</li>
 *   <li>{@code virtuoso} → vizh_cn.json</li>
 *   <li>{@code stellarprism} → stellzh_cn.json</li>
 * </ul>
 * 其他命名空间一律返回 null。
 */
public final class SkillCnNameLookup {

    private static final String BTR_FILE = "btrzh_cn.json";
    private static final String VI_FILE = "vizh_cn.json";
    private static final String STELLAR_FILE = "stellzh_cn.json";
    private static final Gson GSON = new Gson();

    private static volatile Map<String, String> btr = Collections.emptyMap();
    private static volatile Map<String, String> vi = Collections.emptyMap();
    private static volatile Map<String, String> stell = Collections.emptyMap();
    /**
     * Written last inside the lock, after the three maps. Because all four fields are volatile, a
     * thread that reads true also sees the loaded maps.
     */
    private static volatile boolean loaded;

    private SkillCnNameLookup() {}

    /**
     * 按 {@code ResourceLocation} 查对应命名空间的中文名；未命中（含对应
     * 文件缺失/未含对应条目）返回 null，调用方应自行退化为英文名。
     */
    public static String getCnName(ResourceLocation skillId) {
        if (skillId == null) return null;
        ensureLoaded();
        // Keys are full ids, so a JSON entry must be written as "virtuoso:saviour", not "saviour".
        // The switch compares m_135827_() with the three namespace strings, and any other value,
        // such as tensura, returns null without reading a table.
        String key = skillId.toString();
        return switch (skillId.m_135827_()) {
            case "btrultima" -> btr.get(key);
            case "virtuoso" -> vi.get(key);
            case "stellarprism" -> stell.get(key);
            default -> null;
        };
    }

    /** 双重检查锁定懒加载三张中文名表；缺失文件静默退化为空 Map。 */
    private static void ensureLoaded() {
        if (loaded) return;
        synchronized (SkillCnNameLookup.class) {
            // Checked again under the lock because another thread may have finished loading while
            // this one waited.
            if (loaded) return;
            btr = loadMap(BTR_FILE);
            vi = loadMap(VI_FILE);
            stell = loadMap(STELLAR_FILE);
            loaded = true;
        }
    }

    /**
     * 加载一张中文名表：游戏目录下的外部文件（<gamedir>/<filename>）优先，找不到时回退到
     * 本 mod jar 内的默认文件；两者都无则 Collections.emptyMap()。
     */
    private static Map<String, String> loadMap(String filename) {
        try {
            Path external = FMLPaths.GAMEDIR.get().resolve(filename);
            // A corrupt or unreadable external file throws inside this try, and the catch below
            // falls through to the class-path copy instead of returning empty.
            if (Files.isRegularFile(external)) {
                try (BufferedReader reader = Files.newBufferedReader(external, StandardCharsets.UTF_8)) {
                    return parse(reader);
                }
            }
        } catch (Throwable ignored) {
            // 外部文件读不到走 jar 内默认
        }
        try (InputStream in = SkillCnNameLookup.class.getClassLoader().getResourceAsStream(filename)) {
            // If no bundled resource has this name, that namespace gets an empty table.
            if (in == null) return Collections.emptyMap();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8))) {
                return parse(reader);
            }
        } catch (Throwable ignored) {
            return Collections.emptyMap();
        }
    }

    private static Map<String, String> parse(BufferedReader reader) {
        JsonElement parsed = GSON.fromJson(reader, JsonElement.class);
        // Empty input makes Gson return null, and a root that is an array or a single value is not
        // a table, so both cases give an empty map.
        if (parsed == null || !parsed.isJsonObject()) return Collections.emptyMap();
        JsonObject obj = parsed.getAsJsonObject();
        if (obj.size() == 0) return Collections.emptyMap();
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            // Skips nested objects, arrays and JSON null. Number and boolean values are kept as
            // their text; for example, 5 becomes "5".
            if (e.getValue() == null || !e.getValue().isJsonPrimitive()) continue;
            String value = e.getValue().getAsString();
            // Blank names are dropped, so getCnName returns null for that key rather than an empty
            // name.
            if (value != null && !value.isBlank()) {
                result.put(e.getKey(), value);
            }
        }
        return result;
    }
}
