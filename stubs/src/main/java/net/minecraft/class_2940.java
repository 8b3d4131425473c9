// Stand-in for Minecraft's TrackedData (entity/data/TrackedData): the key of one value an entity's data tracker holds.
package net.minecraft;

public record class_2940<T>(int id, class_2941<T> handler) {
}
