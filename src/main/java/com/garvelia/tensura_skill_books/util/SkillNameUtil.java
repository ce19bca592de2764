package com.garvelia.tensura_skill_books.util;

import java.util.Locale;

/** Readable names for skill ids that have no registered skill. */
public final class SkillNameUtil {
    private SkillNameUtil() {}

    /**
     * Example: "magic_sense" gives "Magic Sense", and "skill/extra/fire_breath" gives "Fire Breath".
     */
    public static String prettyTitleFromPath(String path) {
        // With no slash lastIndexOf gives -1, so the whole path is used.
        String name = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder title = new StringBuilder();
        for (String word : name.split("[_\\-.]+")) {
            // Leading or doubled separators give empty words, skipped here; a name made only of
            // separators gives no words.
            if (word.isEmpty()) continue;
            if (!title.isEmpty()) title.append(' ');
            title.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return title.toString();
    }
}
