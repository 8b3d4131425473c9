// Stand-in for Minecraft's TrackedDataHandler (entity/data/TrackedDataHandler): the kind of value a tracked data holds.
package net.minecraft;

public interface class_2941<T> {
    static <T> class_2941<T> of() { return new class_2941<>() { }; }
}
