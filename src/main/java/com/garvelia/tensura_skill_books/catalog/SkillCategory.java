/*
 * Categories a skill can be sorted into; the catalogue keeps one list per constant.
 */
package com.garvelia.tensura_skill_books.catalog;

public enum SkillCategory {
    ALL,
    EXTRA,
    UNIQUE,
    ULTIMATE,
    COMBAT,
    COMMON,
    RESISTANCE,
    INTRINSIC,
    MAGIC_ASPECTUAL,
    MAGIC_SPIRITUAL,
    MAGIC_SUMMONING,
    MAGIC_MISC,
    MISC
}
