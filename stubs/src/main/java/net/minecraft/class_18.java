// Stand-in for Minecraft's PersistentState (world/PersistentState): saved data written to data/<id>.dat when dirty.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt); // writeNbt

    public void method_80() { dirty = true; } // markDirty

    public boolean isDirty() { return dirty; }

    public void save(File file) {
        if (!dirty) return;
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        root.method_10569("DataVersion", 3465);
        try {
            class_2507.method_30614(root, file);
        } catch (IOException e) {
            // Unlike Minecraft, which logs the failure and clears dirty, this throws and stays
            // dirty.
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
