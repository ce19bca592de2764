package com.garvelia.tensura_skill_books;

import com.garvelia.tensura_skill_books.catalog.SkillCategory;
import com.garvelia.tensura_skill_books.catalog.SkillEntry;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Server-authoritative gameplay configuration loaded from tensura_skill_books.properties.
 */
public final class TensuraSkillBooksConfig {
    private static final String CONFIG_DIRECTORY = "tensura_skill_books";
    private static final String FILE_NAME = "tensura_skill_books.properties";
    private static final String SKILL_INDEX_FILE_NAME = "tensura_skill_books-skill-index.txt";
    private static final String LOOT_TABLE_FILE_NAME = "tensura_skill_books-loot-tables.txt";
    private static final String LOOT_SKILL_FILE_NAME = "tensura_skill_books-loot-skills.txt";
    private static final String RANDOM_SKILL_FILE_NAME = "tensura_skill_books-random-skills.txt";
    private static final String FORMULA_FILE_NAME = "tensura_skill_books-formulas.txt";
    private static final String CONFIG_VERSION = "7";

    private static volatile Snapshot current = Snapshot.defaults();

    private TensuraSkillBooksConfig() {
    }

    public static boolean randomBookEnabled(SkillCategory category) {
        return current.randomBooks().getOrDefault(category, false);
    }

    public static boolean randomSkillAllowed(class_2960 skillId) {
        return randomSkillWeight(skillId) > 0;
    }

    public static List<String> randomExcludedSkills() {
        return current.randomSkillWeights().entrySet().stream()
                .filter(entry -> entry.getValue() <= 0)
                .map(entry -> entry.getKey().toString())
                .sorted()
                .toList();
    }

    public static int randomSkillWeight(class_2960 skillId) {
        return skillId == null ? 0 : current.randomSkillWeights().getOrDefault(skillId, 0);
    }

    public static int randomSkillWeightOverrides() {
        return current.randomSkillWeights().size();
    }

    public static boolean lootEnabled() {
        return current.lootEnabled();
    }

    public static boolean skipEpCost() {
        return epCostPercentage() == 0.0D;
    }

    public static boolean skipSoulEnergyCost() {
        return soulEnergyCostPercentage() == 0.0D;
    }

    public static double epCostPercentage() {
        return current.epCostPercentage();
    }

    public static double soulEnergyCostPercentage() {
        return current.soulEnergyCostPercentage();
    }

    public static boolean nbtWriteLearning() {
        return current.nbtWriteLearning();
    }

    public static float useSoundVolume() {
        return current.useSoundVolume();
    }

    public static Map<class_2960, Float> lootEntries(class_2960 lootTableId) {
        return lootEntries(current.lootTables(), lootTableId);
    }

    public static List<LootTableRule> configuredLootTables() {
        return current.lootTables();
    }

    public static int configuredLootEntryCount() {
        return current.lootTables().stream().mapToInt(rule -> rule.entries().size()).sum();
    }

    public static Path configDirectoryPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_DIRECTORY);
    }

    public static Path configPath() {
        return configDirectoryPath().resolve(FILE_NAME);
    }

    public static Path lootTableConfigPath() {
        return configDirectoryPath().resolve(LOOT_TABLE_FILE_NAME);
    }

    /** Generated complete skill-id reference; deliberately not a natural-loot probability source. */
    public static Path lootSkillConfigPath() {
        return configDirectoryPath().resolve(LOOT_SKILL_FILE_NAME);
    }

    /** Shared random-pool and exact-skill blacklist configuration. */
    public static Path randomSkillConfigPath() {
        return configDirectoryPath().resolve(RANDOM_SKILL_FILE_NAME);
    }

    /** Generated probability and weight formulas for every configuration source. */
    public static Path formulaPath() {
        return configDirectoryPath().resolve(FORMULA_FILE_NAME);
    }

    public static void prepareConfigDirectory() {
        Path configRoot = FabricLoader.getInstance().getConfigDir();
        Path configDirectory = configDirectoryPath();
        try {
            Files.createDirectories(configDirectory);
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.error("Unable to create config directory {}.", configDirectory, exception);
            return;
        }

        migrateLegacyFile(configRoot, configDirectory, FILE_NAME);
        migrateLegacyFile(configRoot, configDirectory, LOOT_TABLE_FILE_NAME);
        migrateLegacyFile(configRoot, configDirectory, LOOT_SKILL_FILE_NAME);
        migrateLegacyFile(configRoot, configDirectory, RANDOM_SKILL_FILE_NAME);
        migrateLegacyFile(configRoot, configDirectory, SKILL_INDEX_FILE_NAME);
        writeFormulaFile();
    }

    private static void migrateLegacyFile(Path configRoot, Path configDirectory, String fileName) {
        Path legacy = configRoot.resolve(fileName);
        Path target = configDirectory.resolve(fileName);
        if (!Files.isRegularFile(legacy) || Files.exists(target)) {
            return;
        }
        try {
            Files.move(legacy, target);
            TensuraSkillBooksMod.LOGGER.info("Migrated config file {} to {}.", legacy, target);
        } catch (IOException moveException) {
            try {
                Files.copy(legacy, target, StandardCopyOption.COPY_ATTRIBUTES);
                TensuraSkillBooksMod.LOGGER.warn(
                        "Copied config file {} to {}; the legacy file was retained because it could not be moved.",
                        legacy, target);
            } catch (IOException copyException) {
                copyException.addSuppressed(moveException);
                TensuraSkillBooksMod.LOGGER.error(
                        "Unable to migrate config file {} to {}.", legacy, target, copyException);
            }
        }
    }

    /**
     * Migrates the old properties-only random blacklist while the old configuration
     * schema is being upgraded. After the dedicated file exists, its contents are authoritative and
     * must not be overwritten by stale removed properties.
     */
    private static void migrateRemovedProperties(Properties properties) {
        if (Files.isRegularFile(randomSkillConfigPath())) {
            return;
        }

        Map<class_2960, Integer> weights = new LinkedHashMap<>(
                parseSkillWeights(properties.getProperty("random_skill_weights", "")));
        for (String excluded : splitList(properties.getProperty("random_excluded_skills", ""))) {
            if (excluded.contains("*")) {
                TensuraSkillBooksMod.LOGGER.warn(
                        "Legacy wildcard random blacklist entry {} cannot be migrated automatically; set matching entries to @0 in {}.",
                        excluded, RANDOM_SKILL_FILE_NAME);
                continue;
            }
            class_2960 id = class_2960.method_12829(excluded);
            if (id != null) {
                weights.put(id, 0);
            }
        }
        writeRandomSkillFile(weights, List.of());
    }

    /** Converts the earlier two-stage properties model into the current independent final table. */
    private static void migrateLegacyLootConfiguration(Properties properties) {
        List<String> rules = new ArrayList<>(Objects.requireNonNullElse(readLootTableFile(), List.of()));
        List<String> manualRules = splitLootTableRules(properties.getProperty("loot_tables", ""));
        Map<class_2960, Integer> globalWeights = new LinkedHashMap<>(parseSkillWeights(readLootSkillFile()));
        globalWeights.putAll(parseSkillWeights(properties.getProperty("loot_skill_weights", "")));

        // loot_item_weights takes precedence; item_weights is read only when it is absent.
        String itemWeights = properties.getProperty("loot_item_weights", properties.getProperty("item_weights", ""));
        globalWeights.putAll(parseLootItemWeights(splitList(itemWeights)));

        boolean changed = !manualRules.isEmpty();
        rules.addAll(manualRules);
        List<String> migrated = new ArrayList<>();
        for (String rule : rules) {
            String converted = migrateLegacyLootRule(rule, globalWeights);
            migrated.add(converted);
            changed |= !converted.equals(rule);
        }
        if (changed) {
            writeLootTableFile(migrated);
        }
    }

    /** Returns true when an obsolete key existed and must be removed from the generated file. */
    private static boolean removeObsoleteProperties(Properties properties) {
        boolean changed = false;
        changed |= properties.remove("random_excluded_skills") != null;
        changed |= properties.remove("random_skill_default_weight") != null;
        changed |= properties.remove("random_skill_weights") != null;
        changed |= properties.remove("loot_skill_weights") != null;
        changed |= properties.remove("loot_tables") != null;
        changed |= properties.remove("loot_item_weights") != null;
        changed |= properties.remove("item_weights") != null;
        changed |= properties.remove("loot_builtin_only") != null;
        return changed;
    }

    public static synchronized LoadResult load() {
        prepareConfigDirectory();
        Path path = configPath();
        Properties properties = new Properties();
        boolean readable = true;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException exception) {
                readable = false;
                TensuraSkillBooksMod.LOGGER.warn("Unable to read {}. Defaults will be used.", path, exception);
            }
        }

        boolean[] changed = new boolean[]{false};
        if (!CONFIG_VERSION.equals(properties.getProperty("config_version"))) {
            migrateLegacyLootConfiguration(properties);
            migrateRemovedProperties(properties);
            properties.setProperty("config_version", CONFIG_VERSION);
            changed[0] = true;
        }
        changed[0] |= removeObsoleteProperties(properties);
        EnumMap<SkillCategory, Boolean> randomBooks = new EnumMap<>(SkillCategory.class);
        for (SkillCategory category : configurableRandomCategories()) {
            randomBooks.put(category, readBoolean(properties, randomKey(category), true, changed));
        }

        Map<class_2960, Integer> randomSkillWeights = Objects.requireNonNullElse(readRandomSkillWeights(), Map.of());
        boolean lootEnabled = readBoolean(properties, "loot_enabled", true, changed);
        migrateCostPercentage(properties, "ep_cost_percentage", "skip_ep_cost", 0.0D, changed);
        migrateCostPercentage(properties, "soul_energy_cost_percentage", "skip_soul_energy_cost", 100.0D, changed);
        double epCostPercentage = readPercentage(properties, "ep_cost_percentage", 0.0D, changed);
        double soulEnergyCostPercentage = readPercentage(
                properties, "soul_energy_cost_percentage", 100.0D, changed);
        boolean nbtWriteLearning = readBoolean(properties, "enable_nbt_learning", false, changed);
        float useSoundVolume = readFloat(properties, "use_sound_volume", 0.8F, 0.0F, 1.0F, changed);
        List<LootTableRule> lootTables = parseLootTables(Objects.requireNonNullElse(readLootTableFile(), List.of()));

        current = new Snapshot(
                Collections.unmodifiableMap(new EnumMap<>(randomBooks)),
                Map.copyOf(randomSkillWeights),
                lootEnabled,
                epCostPercentage,
                soulEnergyCostPercentage,
                nbtWriteLearning,
                useSoundVolume,
                List.copyOf(lootTables));

        if (readable && (changed[0] || !Files.exists(path))) {
            writeProperties(path, properties);
        }

        int blacklistedSkills = (int) randomSkillWeights.values().stream().filter(weight -> weight <= 0).count();
        LoadResult result = new LoadResult(blacklistedSkills, randomSkillWeights.size(), lootTables.size());
        TensuraSkillBooksMod.LOGGER.info(
                "[{}] Loaded server config: {} random blacklisted skills, {} random skill entries, {} loot rules, {} independent loot entries, loot enabled={}.",
                TensuraSkillBooksMod.MOD_ID, result.blacklistedSkills(), result.randomSkillEntries(),
                result.lootTables(), configuredLootEntryCount(), lootEnabled);
        return result;
    }

    /** Appends every discovered LootTable id missing from the loot-table file as an empty () rule. */
    public static synchronized int ensureLootTableDefaults(Collection<class_2960> discoveredIds) {
        List<String> saved = readLootTableFile();
        if (saved == null) {
            return 0;
        }
        List<String> raw = new ArrayList<>(saved);
        Set<String> exactSources = new HashSet<>();
        boolean normalized = false;
        int defaultInsertIndex = raw.size();
        for (int index = 0; index < raw.size(); index++) {
            String token = raw.get(index);
            int poolStart = token.indexOf('(');
            String source = (poolStart >= 0 ? token.substring(0, poolStart) : token)
                    .trim().toLowerCase(Locale.ROOT);
            if (defaultInsertIndex == raw.size() && source.contains("*")) {
                defaultInsertIndex = index;
            }
            if (!source.contains("*") && class_2960.method_12829(source) != null) {
                exactSources.add(source);
            }

            // Lines without a probability list get an empty () appended.
            if (poolStart < 0) {
                raw.set(index, token + "()");
                normalized = true;
            }
        }

        List<class_2960> sortedIds = discoveredIds.stream()
                .filter(Objects::nonNull)
                .distinct()
                .sorted(Comparator.comparing(class_2960::toString))
                .toList();
        int added = 0;
        for (class_2960 id : sortedIds) {
            if (exactSources.add(id.toString())) {
                raw.add(defaultInsertIndex++, id + "()");
                added++;
            }
        }
        if (added > 0 || normalized) {
            writeLootTableFile(raw);
            // Reload so the rewritten rules take effect.
            load();
        }
        return added;
    }

    /**
     * Appends every newly loaded skill to the generated skill reference and normalizes
     * existing lines to bare skill ids. The file is never parsed for probabilities.
     */
    public static synchronized int ensureLootSkillDefaults(Collection<class_2960> discoveredIds) {
        List<String> raw = new ArrayList<>(readLootSkillFile());
        Set<String> exactSkills = new HashSet<>();
        boolean normalized = false;
        for (int index = 0; index < raw.size(); index++) {
            String token = raw.get(index);
            int separator = token.lastIndexOf('@');
            String id = (separator > 0 ? token.substring(0, separator) : token).trim().toLowerCase(Locale.ROOT);
            if (class_2960.method_12829(id) != null) {
                exactSkills.add(id);
                if (!token.equals(id)) {
                    raw.set(index, id);
                    normalized = true;
                }
            }
        }

        List<class_2960> sortedIds = discoveredIds.stream()
                .filter(Objects::nonNull)
                .distinct()
                .sorted(Comparator.comparing(class_2960::toString))
                .toList();
        int added = 0;
        for (class_2960 id : sortedIds) {
            if (exactSkills.add(id.toString())) {
                raw.add(id.toString());
                added++;
            }
        }
        if (added > 0 || normalized) {
            writeLootSkillFile(raw);
            load();
        }
        return added;
    }

    /**
     * Persists all discovered skills in one classified file and defaults every missing
     * entry to weight 1. Existing user values, including @0 blacklist entries, survive.
     */
    public static synchronized int ensureRandomSkillDefaults(Collection<SkillEntry> discoveredEntries) {
        Map<class_2960, Integer> saved = readRandomSkillWeights();
        if (saved == null) {
            return 0;
        }
        Map<class_2960, Integer> weights = new LinkedHashMap<>(saved);
        List<SkillEntry> sortedEntries = discoveredEntries.stream()
                .filter(candidate -> candidate != null && candidate.id() != null && candidate.category() != null)
                .collect(Collectors.toMap(
                        SkillEntry::id,
                        candidate -> candidate,
                        (first, ignored) -> first,
                        LinkedHashMap::new))
                .values().stream()
                .sorted(Comparator.comparing((SkillEntry skill) -> skill.category().ordinal())
                        .thenComparing(skill -> skill.id().toString()))
                .toList();
        int added = 0;
        for (SkillEntry entry : sortedEntries) {
            if (!weights.containsKey(entry.id())) {
                weights.put(entry.id(), 1);
                added++;
            }
        }
        writeRandomSkillFile(weights, sortedEntries);
        load();
        return added;
    }

    /** Writes an ID-to-category index without changing server-authoritative random blacklist values. */
    public static Path writeSkillIndex(List<SkillEntry> entries) throws IOException {
        Path path = configDirectoryPath().resolve(SKILL_INDEX_FILE_NAME);
        Files.createDirectories(path.getParent());
        List<String> lines = new ArrayList<>();
        lines.add("# Skill registry index generated by /skillbooks export");
        lines.add("# Random-pool weights are configured in " + RANDOM_SKILL_FILE_NAME
                + "; set @0 to blacklist.");
        lines.add("# Natural-loot final probabilities are configured only in " + LOOT_TABLE_FILE_NAME + ".");
        lines.add("# " + LOOT_SKILL_FILE_NAME + " is a generated skill-id reference index.");
        for (SkillEntry entry : entries) {
            lines.add(entry.id() + "=" + entry.category().name());
        }
        Files.write(path, lines, StandardCharsets.UTF_8);
        return path;
    }

    private static List<SkillCategory> configurableRandomCategories() {
        List<SkillCategory> categories = new ArrayList<>();
        for (SkillCategory category : SkillCategory.values()) {
            if (category != SkillCategory.MISC) {
                categories.add(category);
            }
        }
        return categories;
    }

    private static Map<class_2960, Integer> parseSkillWeights(String raw) {
        return parseSkillWeights(splitList(raw));
    }

    private static Map<class_2960, Integer> parseSkillWeights(List<? extends String> raw) {
        Map<class_2960, Integer> weights = new LinkedHashMap<>();
        for (String token : raw) {
            // The last @ separates the id from its weight.
            int separator = token.lastIndexOf('@');
            if (separator <= 0 || separator == token.length() - 1) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring random skill weight without @weight: {}", token);
                continue;
            }
            class_2960 id = class_2960.method_12829(token.substring(0, separator).trim());
            try {
                int weight = Integer.parseInt(token.substring(separator + 1).trim());
                if (id == null || weight < 0 || weight > 100_000) {
                    throw new IllegalArgumentException("out of range");
                }
                weights.put(id, weight);
            } catch (IllegalArgumentException exception) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring invalid random skill weight: {}", token);
            }
        }
        return weights;
    }

    private static List<LootTableRule> parseLootTables(List<? extends String> raw) {
        List<LootTableRule> tables = new ArrayList<>();
        for (String token : raw) {
            String trimmed = token.trim();
            int poolStart = trimmed.indexOf('(');
            if (poolStart < 0 || !trimmed.endsWith(")") || trimmed.indexOf('(', poolStart + 1) >= 0) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring loot table without one final probability list: {}", token);
                continue;
            }
            String source = trimmed.substring(0, poolStart).trim().toLowerCase(Locale.ROOT);
            String poolPart = trimmed.substring(poolStart + 1, trimmed.length() - 1).trim();
            try {
                if (!source.matches("[a-z0-9_.*/-]+:[a-z0-9_.*/-]+")) {
                    throw new IllegalArgumentException("out of range");
                }
                String regex = "\\Q" + source.replace("*", "\\E.*\\Q") + "\\E";
                Map<class_2960, Float> entries = parseLootProbabilities(splitList(poolPart));
                tables.add(new LootTableRule(source, Pattern.compile(regex),
                        Collections.unmodifiableMap(new LinkedHashMap<>(entries))));
            } catch (IllegalArgumentException exception) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring invalid loot table entry: {}", token);
            }
        }
        return tables;
    }

    private static Map<class_2960, Float> lootEntries(List<LootTableRule> rules, class_2960 lootTableId) {
        if (lootTableId == null) {
            return Map.of();
        }
        // Rules apply in file order; the last matching rule wins.
        Map<class_2960, Float> entries = Map.of();
        String value = lootTableId.toString();
        for (LootTableRule rule : rules) {
            if (rule.pattern().matcher(value).matches()) {
                entries = rule.entries();
            }
        }
        return entries;
    }

    private static Map<class_2960, Float> parseLootProbabilities(List<? extends String> raw) {
        Map<class_2960, Float> entries = new LinkedHashMap<>();
        for (String token : raw) {
            int separator = token.lastIndexOf('@');
            if (separator <= 0 || separator == token.length() - 1) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring LootTable entry without @probability: {}", token);
                continue;
            }
            class_2960 id = class_2960.method_12829(token.substring(0, separator).trim());
            try {
                float probability = Float.parseFloat(token.substring(separator + 1).trim());
                if (id == null
                        || "skill_reward_box".equals(id.method_12832())
                        || !Float.isFinite(probability)
                        || probability < 0.0F
                        || probability > 1.0F) {
                    throw new IllegalArgumentException("out of range");
                }
                entries.put(id, probability);
            } catch (IllegalArgumentException exception) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring invalid LootTable final probability entry: {}", token);
            }
        }
        return entries;
    }

    private static Map<class_2960, Integer> parseLootItemWeights(List<? extends String> raw) {
        Map<class_2960, Integer> weights = new LinkedHashMap<>();
        for (String token : raw) {
            int separator = token.lastIndexOf('@');
            if (separator <= 0 || separator == token.length() - 1) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring loot_item_weights entry without @weight: {}", token);
                continue;
            }
            class_2960 id = class_2960.method_12829(token.substring(0, separator).trim());
            try {
                int weight = Integer.parseInt(token.substring(separator + 1).trim());
                if (id == null || !TensuraSkillBooksMod.MOD_ID.equals(id.method_12836())
                        || weight < 0 || weight > 100_000) {
                    throw new IllegalArgumentException("out of range");
                }
                weights.put(id, weight);
            } catch (IllegalArgumentException exception) {
                TensuraSkillBooksMod.LOGGER.warn("Ignoring invalid loot_item_weights entry: {}", token);
            }
        }
        return weights;
    }

    private static List<String> readLootTableFile() {
        Path path = lootTableConfigPath();
        if (!Files.isRegularFile(path)) {
            return List.of();
        }
        try {
            List<String> values = new ArrayList<>();
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    values.add(trimmed);
                }
            }
            return values;
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to read {}. No generated loot-table rules will be used.", path, exception);
            return null;
        }
    }

    private static List<String> readLootSkillFile() {
        Path path = lootSkillConfigPath();
        if (!Files.isRegularFile(path)) {
            return List.of();
        }
        try {
            List<String> values = new ArrayList<>();
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    values.add(trimmed);
                }
            }
            return values;
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn(
                    "Unable to read {}. The generated Loot skill-id index will be rebuilt.", path, exception);
            return List.of();
        }
    }

    private static Map<class_2960, Integer> readRandomSkillWeights() {
        List<String> lines = readSimpleConfigFile(randomSkillConfigPath(), "random skill weights");
        return lines == null ? null : Map.copyOf(parseSkillWeights(lines));
    }

    private static List<String> readSimpleConfigFile(Path path, String description) {
        if (!Files.isRegularFile(path)) {
            return List.of();
        }
        try {
            List<String> values = new ArrayList<>();
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    values.add(trimmed);
                }
            }
            return values;
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to read {} {} file.", description, path, exception);
            return null;
        }
    }

    private static void writeLootSkillFile(List<String> skillIds) {
        Path path = lootSkillConfigPath();
        List<String> lines = new ArrayList<>();
        lines.add("# Skill Study Books - registered skill id reference index");
        lines.add("# This file is generated documentation and is not read for Loot probabilities.");
        lines.add("# Copy skill ids from here into the parentheses in " + LOOT_TABLE_FILE_NAME + ".");
        lines.add("# Format: namespace:skill_id");
        lines.add("# Missing registered ids are appended on server start.");
        lines.add("# Editing or deleting lines here does not change any drop chance.");
        lines.add("");
        lines.addAll(skillIds);
        try {
            Files.createDirectories(path.getParent());
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to write {}.", path, exception);
        }
    }

    private static void writeRandomSkillFile(Map<class_2960, Integer> weights,
                                             Collection<SkillEntry> discoveredEntries) {
        Path path = randomSkillConfigPath();
        List<String> lines = new ArrayList<>();
        EnumMap<SkillCategory, List<SkillEntry>> grouped = new EnumMap<>(SkillCategory.class);
        Set<class_2960> discoveredIds = new HashSet<>();
        for (SkillCategory category : SkillCategory.values()) {
            grouped.put(category, new ArrayList<>());
        }
        for (SkillEntry entry : discoveredEntries) {
            if (entry == null || entry.id() == null || entry.category() == null || !discoveredIds.add(entry.id())) {
                continue;
            }
            grouped.get(entry.category()).add(entry);
        }
        grouped.values().forEach(list -> list.sort(Comparator.comparing(skill -> skill.id().toString())));

        int active = (int) discoveredIds.stream()
                .filter(id -> weights.getOrDefault(id, 1) > 0).count();
        int blacklisted = discoveredIds.size() - active;

        lines.add("# Skill Study Books - random skill pool and per-skill weights");
        lines.add("# This file is server-authoritative and applies to random-category study books only.");
        lines.add("# Explicit skill-id books and natural-loot final probabilities are not changed by this file.");
        lines.add("# Format: namespace:skill_id@weight, where weight is 0 to 100000.");
        lines.add("# Every newly discovered skill is generated at weight 1, so all skills are equal by default.");
        lines.add("# Set an exact skill to @0 to blacklist it from random rolls; no separate blacklist file is used.");
        lines.add("# Positive values are relative weights. Example: @4 is four times as likely as @1.");
        lines.add("# Duplicate skill ids use the last value. Invalid lines are ignored without consuming a roll.");
        lines.add("# Category switches remain in " + FILE_NAME + "; category counts below are regenerated on server start.");
        lines.add("# Example equal entry: tensura:predator@1");
        lines.add("# Example blacklist: tensura:debug_skill@0");
        lines.add("# Edit this file, then run /skillbooks reload. See " + FORMULA_FILE_NAME + " for formulas.");
        lines.add("");
        lines.add("# Discovered total=" + discoveredIds.size() + " | active=" + active
                + " | blacklisted=" + blacklisted);

        for (SkillCategory category : SkillCategory.values()) {
            List<SkillEntry> entries = grouped.get(category);
            int categoryActive = (int) entries.stream()
                    .filter(skill -> weights.getOrDefault(skill.id(), 1) > 0).count();
            lines.add("");
            lines.add("# Category: " + category.name()
                    + " | total=" + entries.size()
                    + " | active=" + categoryActive
                    + " | blacklisted=" + (entries.size() - categoryActive));
            for (SkillEntry entry : entries) {
                lines.add(entry.id() + "@" + clampWeight(weights.getOrDefault(entry.id(), 1)));
            }
        }

        List<Map.Entry<class_2960, Integer>> unknownEntries = weights.entrySet().stream()
                .filter(entry -> !discoveredIds.contains(entry.getKey()))
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(class_2960::toString)))
                .toList();
        if (!unknownEntries.isEmpty()) {
            lines.add("");
            lines.add("# Unavailable or unclassified saved ids | total=" + unknownEntries.size());
            lines.add("# These values are preserved in case the providing mod or datapack is loaded again.");
            unknownEntries.forEach(entry -> lines.add(entry.getKey() + "@" + clampWeight(entry.getValue())));
        }

        writeTextFile(path, lines, "random skill weights");
    }

    private static int clampWeight(int weight) {
        return Math.max(0, Math.min(100_000, weight));
    }

    private static void writeFormulaFile() {
        List<String> lines = List.of(
                "# Skill Study Books - probability and weight formulas",
                "# This file is generated documentation. It is not read as configuration.",
                "# All rolls are performed by the logical server.",
                "",
                "# Natural LootTable symbols",
                "# P_T(E) = final independent probability for entry E inside LootTable T.",
                "# Configure P_T(E) directly in " + LOOT_TABLE_FILE_NAME + " as namespace:id@probability.",
                "# Probability range is 0.0 to 1.0. Every positive entry receives its own server LootPool roll.",
                "# P(exact skill book S per table generation) = P_T(S)",
                "# P(random-ALL book per table generation) = P_T(tensura_skill_books:skill_study_book)",
                "# Empty () registers no entries from this mod for that LootTable.",
                "# Independent entries may all succeed, so one chest or entity can produce multiple books.",
                "# P(at least one configured book) = 1 - product of (1 - P_T(E)) for every entry E",
                "# Expected configured books per generation = sum of every P_T(E)",
                "",
                "# Random-category book symbols",
                "# R_skill(S) = random weight for S from " + RANDOM_SKILL_FILE_NAME,
                "# New skills default to R_skill=1. R_skill=0 is the exact-skill blacklist value.",
                "# R_total = sum of positive R_skill values after category and owned-skill filtering",
                "# P(S when a random book is opened) = R_skill(S) / R_total",
                "# A candidate with weight 0 is skipped before rolling and does not consume a failed roll.",
                "# If K eligible skills all use weight 1, every skill has probability 1/K.",
                "# Explicit skill-id books do not use random-pool weights.",
                "",
                "# Combined path when a random-ALL book came from natural loot",
                "# P(final skill S) = P_T(random-ALL book) * (R_skill(S) / R_total)",
                "",
                "# Repeated independent generations",
                "# P(at least one success in N generations) = 1 - (1 - P_single)^N",
                "# Expected successes in N generations = N * P_single",
                "",
                "# Example",
                "# minecraft:chests/simple_dungeon(tensura:predator@0.07,tensura_skill_books:skill_study_book@0.03)",
                "# Predator is checked at 7 percent and the random book is checked separately at 3 percent.",
                "# Both may succeed in the same generated chest.",
                "# If random weights are A=4 and B=1, then P(A inside that random pool)=4/5=0.8.",
                "# If 100 eligible skills all use weight 1, each skill has probability 1/100=0.01 (1 percent).");
        writeTextFile(formulaPath(), lines, "formula documentation");
    }

    private static void writeTextFile(Path path, List<String> lines, String description) {
        try {
            Files.createDirectories(path.getParent());
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to write {} {}.", description, path, exception);
        }
    }

    private static void writeLootTableFile(List<String> rules) {
        Path path = lootTableConfigPath();
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        List<String> lines = new ArrayList<>();
        lines.add("# Skill Study Books - core server LootTable probability configuration");
        lines.add("# One exact loaded LootTable per line, including chests, entities, archaeology, gameplay, and mod tables.");
        lines.add("# Missing ids are appended as namespace:path() on server start.");
        lines.add("# Format: namespace:path(optional_id@final_probability,optional_id@final_probability)");
        lines.add("# Chest example: minecraft:chests/simple_dungeon(tensura:predator@0.05,tensura:gluttony@0.02)");
        lines.add("# Entity example: minecraft:entities/zombie(tensura:predator@0.01)");
        lines.add("# Use tensura_skill_books:skill_study_book for a random-ALL study book entry.");
        lines.add("# Every entry is rolled independently, so multiple books may be produced by one generation.");
        lines.add("# Probability range is 0.0 to 1.0; 0.05 means a final 5 percent chance for that exact entry.");
        lines.add("# Empty () registers no items from this mod. There is no global Loot weight fallback.");
        lines.add("# Registered skill ids can be copied from " + LOOT_SKILL_FILE_NAME + ".");
        lines.add("# Run /skillbooks reload and /reload after editing; single-player may re-enter the world.");
        lines.add("");
        lines.addAll(rules);
        try {
            Files.createDirectories(path.getParent());
            Files.write(temporary, lines, StandardCharsets.UTF_8);
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicMoveFailure) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to write {}.", path, exception);
        }
    }

    private static String migrateLegacyLootRule(String rawRule, Map<class_2960, Integer> globalWeights) {
        String trimmed = rawRule.trim();
        int poolStart = trimmed.indexOf('(');
        String tablePart = poolStart >= 0 ? trimmed.substring(0, poolStart).trim() : trimmed;
        int chanceSeparator = tablePart.lastIndexOf('@');
        if (chanceSeparator <= 0 || chanceSeparator == tablePart.length() - 1) {
            return trimmed;
        }

        String source = tablePart.substring(0, chanceSeparator).trim().toLowerCase(Locale.ROOT);
        if (!source.matches("[a-z0-9_.*/-]+:[a-z0-9_.*/-]+")) {
            return trimmed;
        }
        try {
            double tableChance = Double.parseDouble(tablePart.substring(chanceSeparator + 1).trim());
            if (!Double.isFinite(tableChance) || tableChance < 0.0D || tableChance > 1.0D) {
                return trimmed;
            }

            Map<class_2960, Integer> selectedWeights;
            if (poolStart >= 0 && trimmed.endsWith(")")) {
                String poolPart = trimmed.substring(poolStart + 1, trimmed.length() - 1).trim();
                selectedWeights = poolPart.isEmpty()
                        ? globalWeights
                        : parseSkillWeights(splitList(poolPart));
            } else {
                selectedWeights = globalWeights;
            }

            long totalWeight = selectedWeights.values().stream()
                    .filter(weight -> weight > 0)
                    .mapToLong(Integer::longValue)
                    .sum();
            List<String> entries = new ArrayList<>();
            if (tableChance > 0.0D && totalWeight > 0L) {
                selectedWeights.forEach((id, weight) -> {
                    if (weight > 0 && !"skill_reward_box".equals(id.method_12832())) {
                        double finalProbability = tableChance * weight / totalWeight;
                        entries.add(id + "@" + formatProbability(finalProbability));
                    }
                });
            }
            return source + "(" + String.join(",", entries) + ")";
        } catch (NumberFormatException exception) {
            return trimmed;
        }
    }

    private static String formatProbability(double probability) {
        String value = String.format(Locale.ROOT, "%.10f",
                Math.max(0.0D, Math.min(1.0D, probability)));
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == '0') {
            end--;
        }
        if (end > 0 && value.charAt(end - 1) == '.') {
            end--;
        }
        return end == 0 ? "0" : value.substring(0, end);
    }

    /** Splits complete table rules without breaking the parenthesized probability list. */
    private static List<String> splitLootTableRules(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        List<String> values = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        int depth = 0;
        for (int index = 0; index < raw.length(); index++) {
            char character = raw.charAt(index);
            if (character == '(') {
                depth++;
            } else if (character == ')' && depth > 0) {
                depth--;
            }
            if (depth == 0 && (character == ',' || character == ';' || character == '\r' || character == '\n')) {
                String trimmed = token.toString().trim();
                if (!trimmed.isEmpty()) {
                    values.add(trimmed);
                }
                token.setLength(0);
                continue;
            }
            token.append(character);
        }
        String trimmed = token.toString().trim();
        if (!trimmed.isEmpty()) {
            values.add(trimmed);
        }
        return values;
    }

    private static List<String> splitList(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        List<String> values = new ArrayList<>();
        for (String token : raw.split("[,;\\r\\n]+")) {
            String trimmed = token.trim();
            if (!trimmed.isEmpty()) {
                values.add(trimmed);
            }
        }
        return values;
    }

    private static boolean readBoolean(Properties properties, String key, boolean defaultValue, boolean[] changed) {
        String raw = properties.getProperty(key);
        if (raw != null && (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false"))) {
            return Boolean.parseBoolean(raw);
        }
        if (raw != null) {
            TensuraSkillBooksMod.LOGGER.warn("Invalid boolean for {}: {}. Using {}.", key, raw, defaultValue);
        }
        properties.setProperty(key, Boolean.toString(defaultValue));
        changed[0] = true;
        return defaultValue;
    }

    private static void migrateCostPercentage(Properties properties, String key, String legacyKey,
                                              double fallback, boolean[] changed) {
        String legacy = properties.getProperty(legacyKey);
        if (!properties.containsKey(key) && legacy != null) {
            double percentage = fallback;
            if (legacy.trim().equalsIgnoreCase("true")) {
                percentage = 0.0D;
            } else if (legacy.trim().equalsIgnoreCase("false")) {
                percentage = 100.0D;
            } else {
                TensuraSkillBooksMod.LOGGER.warn(
                        "Invalid legacy cost switch {}: {}. Using {} percent.", legacyKey, legacy, fallback);
            }
            properties.setProperty(key, Double.toString(percentage));
            changed[0] = true;
        }
        changed[0] |= properties.remove(legacyKey) != null;
    }

    private static double readPercentage(Properties properties, String key, double fallback, boolean[] changed) {
        String raw = properties.getProperty(key);
        if (raw != null) {
            try {
                double percentage = Double.parseDouble(raw.trim());
                if (Double.isFinite(percentage) && percentage >= 0.0D && percentage <= 10_000.0D) {
                    return percentage;
                }
            } catch (NumberFormatException ignored) {
            }
            TensuraSkillBooksMod.LOGGER.warn(
                    "Invalid percentage for {}: {}. Using {} (range 0..10000).", key, raw, fallback);
        }
        properties.setProperty(key, Double.toString(fallback));
        changed[0] = true;
        return fallback;
    }

    private static float readFloat(Properties properties, String key, float defaultValue,
                                   float minimum, float maximum, boolean[] changed) {
        String raw = properties.getProperty(key);
        if (raw != null) {
            try {
                float value = Float.parseFloat(raw.trim());
                if (Float.isFinite(value) && value >= minimum && value <= maximum) {
                    return value;
                }
            } catch (NumberFormatException ignored) {
            }
            TensuraSkillBooksMod.LOGGER.warn(
                    "Invalid number for {}: {}. Using {} (range {}..{}).",
                    key, raw, defaultValue, minimum, maximum);
        }
        properties.setProperty(key, Float.toString(defaultValue));
        changed[0] = true;
        return defaultValue;
    }

    private static void writeProperties(Path path, Properties properties) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                writeLine(writer, "# Skill Study Books - server-authoritative configuration");
                writeLine(writer, "# Used by dedicated servers and integrated single-player servers.");
                writeLine(writer, "# UTF-8 configuration with English and Chinese cost descriptions.");
                writeLine(writer, "# Lootr does not parse this file; it reads the final server LootTable.");
                writeLine(writer, "");

                writeLine(writer, "# Configuration schema version. Do not edit this value.");
                writeLine(writer, "# Version 7 makes the LootTable file the only natural-loot probability source.");
                writeLine(writer, "# Format: integer. Required value: " + CONFIG_VERSION + ".");
                writeLine(writer, "# Example: config_version=7");
                writeProperty(writer, properties, "config_version");
                writeLine(writer, "");

                writeLine(writer, "# Random study-book switches");
                writeLine(writer, "# Per-skill weights are generated in " + RANDOM_SKILL_FILE_NAME + ".");
                writeLine(writer, "# Every discovered skill defaults to weight 1; set its line to @0 to blacklist it.");
                writeLine(writer, "# Format for every enable_* key: true or false.");
                writeLine(writer, "# Example: enable_unique=false");
                for (SkillCategory category : configurableRandomCategories()) {
                    String key = randomKey(category);
                    writeLine(writer, "# Allows the random " + category.name().toLowerCase(Locale.ROOT)
                            + " study book on the server.");
                    writeProperty(writer, properties, key);
                }
                writeLine(writer, "");

                writeLine(writer, "# Server LootTable integration");
                writeLine(writer, "# Applies to dedicated servers and integrated single-player servers.");
                writeLine(writer, "# All final entry probabilities are configured only in "
                        + LOOT_TABLE_FILE_NAME + ".");
                writeLine(writer, "# New LootTables are generated with empty (), so no item from this mod appears by default.");
                writeLine(writer, "# Format: true or false. Example: loot_enabled=true");
                writeProperty(writer, properties, "loot_enabled");
                writeLine(writer, "# After editing, run /skillbooks reload and /reload; in single-player, restart the game if commands are unavailable.");
                writeLine(writer, "# Lootr compatibility comes from the final server LootTable, not direct inventory writes.");
                writeLine(writer, "");

                writeLine(writer, "# Skill study-book use behavior");
                writeLine(writer, "# EP/magicule acquisition cost percentage for normal study-book learning, after Tensura's own fee multiplier.");
                writeLine(writer, "# Finite number 0..10000. Default: 0.0. 0=free, 50=half, 100=normal, 150=1.5 times.");
                writeLine(writer, "# 正常学习的 EP/魔素获取费用百分比，在 Tensura 原有倍率之后应用；默认 0.0。0 免费，100 原价。");
                writeProperty(writer, properties, "ep_cost_percentage");
                writeLine(writer, "# Soul-energy acquisition cost percentage when the framework charges soul energy for normal study-book learning.");
                writeLine(writer, "# Finite number 0..10000. Default: 100.0. 0=free, 50=half, 100=normal, 150=1.5 times.");
                writeLine(writer, "# 框架收取灵魂能量时的学习费用百分比；默认 100.0。50 半价，150 为 1.5 倍。");
                writeLine(writer, "# Existing framework learning rules and direct NBT behavior remain in effect.");
                writeProperty(writer, properties, "soul_energy_cost_percentage");
                writeLine(writer, "# When true, server survival/adventure players learn directly through ManasCore NBT storage.");
                writeLine(writer, "# Direct NBT learning bypasses Tensura's normal SkillHelper learning event.");
                writeLine(writer, "# When false, non-creative players use only the normal learning interface.");
                writeLine(writer, "# Creative players always try normal learning first, then NBT fallback after confirmed failure, regardless of this option.");
                writeLine(writer, "# Spectators and NPCs always use only the normal learning interface.");
                writeLine(writer, "# NBT merges only the missing candidate; existing negative-progress, temporary and other live skill instances are preserved.");
                writeLine(writer, "# Existing true values are retained; adding this option does not reset saved configuration.");
                writeLine(writer, "# Format: true or false. Default: false.");
                writeProperty(writer, properties, "enable_nbt_learning");
                writeLine(writer, "# Volume of the skill-book success sound. Range: 0.0 (silent) to 1.0 (default 0.8).");
                writeProperty(writer, properties, "use_sound_volume");
            }
        } catch (IOException exception) {
            TensuraSkillBooksMod.LOGGER.warn("Unable to write {}.", path, exception);
        }
    }

    private static void writeProperty(Writer writer, Properties properties, String key) throws IOException {
        String value = properties.getProperty(key, "")
                .replace("\\", "\\\\")
                .replace("\r", "")
                .replace("\n", ",");
        writeLine(writer, key + "=" + value);
    }

    private static void writeLine(Writer writer, String line) throws IOException {
        writer.write(line);
        writer.write(System.lineSeparator());
    }

    private static String randomKey(SkillCategory category) {
        return "enable_" + category.name().toLowerCase(Locale.ROOT);
    }

    private record Snapshot(
            Map<SkillCategory, Boolean> randomBooks,
            Map<class_2960, Integer> randomSkillWeights,
            boolean lootEnabled,
            double epCostPercentage,
            double soulEnergyCostPercentage,
            boolean nbtWriteLearning,
            float useSoundVolume,
            List<LootTableRule> lootTables
    ) {
        private static Snapshot defaults() {
            EnumMap<SkillCategory, Boolean> randomBooks = new EnumMap<>(SkillCategory.class);
            for (SkillCategory category : configurableRandomCategories()) {
                randomBooks.put(category, true);
            }
            return new Snapshot(Collections.unmodifiableMap(randomBooks),
                    Map.of(), true, 0.0D, 100.0D, false, 0.8F, List.of());
        }
    }

    public record LootTableRule(String source, Pattern pattern, Map<class_2960, Float> entries) {
    }

    public record LoadResult(int blacklistedSkills, int randomSkillEntries, int lootTables) {
    }
}
