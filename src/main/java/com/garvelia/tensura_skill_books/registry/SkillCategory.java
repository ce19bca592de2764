package com.garvelia.tensura_skill_books.registry;

/**
 * 技能分类，随每本技能书一起记录在 {@link StudyBookEntry} 中。
 */
public enum SkillCategory {
    /**
     * Four categories; each registered book records one of them in its StudyBookEntry, and a
     * compat class may leave a category empty.
     */
    BATTLEWILL,
    UNIQUE,
    ULTIMATE,
    EXTRA
}
