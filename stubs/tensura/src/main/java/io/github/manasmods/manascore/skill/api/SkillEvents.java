// Stand-in for ManasCore's SkillEvents: unlocking and removing a skill.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.class_1309;
import net.minecraft.class_5250;

public final class SkillEvents {
    public static final Event<UnlockSkillEvent> UNLOCK_SKILL = EventFactory.createEventResult(UnlockSkillEvent.class);
    public static final Event<RemoveSkillEvent> REMOVE_SKILL = EventFactory.createEventResult(RemoveSkillEvent.class);

    private SkillEvents() {
    }

    @FunctionalInterface
    public interface UnlockSkillEvent {
        EventResult unlockSkill(ManasSkillInstance instance, class_1309 owner, class_5250 message);
    }

    @FunctionalInterface
    public interface RemoveSkillEvent {
        EventResult removeSkill(ManasSkillInstance instance, class_1309 owner, class_5250 message);
    }
}
