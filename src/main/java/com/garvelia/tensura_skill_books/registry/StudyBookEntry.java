/*
 * Pairs a skill id and its category with the deferred item handle of the book that grants it.
 */
package com.garvelia.tensura_skill_books.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

public record StudyBookEntry(ResourceLocation skillId, SkillCategory category, RegistryObject<Item> item) {}
