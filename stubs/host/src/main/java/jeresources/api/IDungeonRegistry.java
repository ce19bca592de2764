// Stand-in for JER's IDungeonRegistry: dungeon loot categories and their chest tables.
package jeresources.api;

import net.minecraft.class_52;
import net.minecraft.class_5321;

public interface IDungeonRegistry {
    void registerCategory(String name, String localizedName);

    void registerChest(String name, class_5321<class_52> lootTable);
}
