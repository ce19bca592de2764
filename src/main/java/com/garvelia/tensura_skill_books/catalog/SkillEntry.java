package com.garvelia.tensura_skill_books.catalog;

import net.minecraft.class_2960;

/** A snapshot of one Tensura skill registration, already classified by the catalogue. */
public record SkillEntry(class_2960 id, Object skill, SkillCategory category) {}
