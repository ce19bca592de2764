// Stand-in for Minecraft 1.21.1's MutableText (class_5250): literal or translatable (en_us from the class path) text.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> language;
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2583 method_10866() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(key == null ? literal : translate());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    private String translate() {
        String format = language().get(key);
        if (format == null) return key;
        Matcher matcher = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        try {
            while (matcher.find()) {
                Object arg = matcher.group().equals("%%") ? "%"
                        : args[matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++];
                matcher.appendReplacement(out, Matcher.quoteReplacement(
                        arg instanceof class_2561 text ? text.getString() : String.valueOf(arg)));
            }
        } catch (IndexOutOfBoundsException missingArg) {
            // A missing argument gives the key here, unlike Minecraft, which shows the
            // untranslated format string instead.
            return key;
        }
        return matcher.appendTail(out).toString();
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL assets : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
                if (assets.getProtocol().equals("jar")) {
                    Path jar = Path.of(((JarURLConnection) assets.openConnection()).getJarFileURL().toURI());
                    try (FileSystem files = FileSystems.newFileSystem(jar)) {
                        readLanguages(files.getPath("assets"));
                    }
                } else {
                    readLanguages(Path.of(assets.toURI()));
                }
            }
        } catch (Exception failure) {
            throw new IllegalStateException("Cannot read en_us language files", failure);
        }
        return language;
    }

    private static void readLanguages(Path assets) throws Exception {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().asMap().forEach((k, v) -> language.put(k, v.getAsString()));
                }
            }
        }
    }
}
