// Stand-in for JER's IJERAPI: only the dungeon registry.
package jeresources.api;

public interface IJERAPI {
    IDungeonRegistry getDungeonRegistry();
}
