// Stand-in for Minecraft's Raid (village/raid/Raid): a raid with an id and a center, ongoing until stopped.
package net.minecraft;

public class class_3765 {
    private final int id;
    private final class_2338 center;
    private boolean stopped;

    public class_3765(int id, class_2338 center) {
        this.id = id;
        this.center = center;
    }

    public int getId() { return id; }

    public class_2338 getCenter() { return center; }

    public void stop() { stopped = true; }

    public boolean hasStopped() { return stopped; }

    public class_2487 writeNbt(class_2487 nbt) {
        nbt.method_10569("Id", id);
        // Status is only ongoing or stopped here; Minecraft also saves victory and loss and many
        // more raid fields.
        nbt.method_10582("Status", stopped ? "stopped" : "ongoing");
        nbt.method_10569("CX", center.method_10263());
        nbt.method_10569("CY", center.method_10264());
        nbt.method_10569("CZ", center.method_10260());
        return nbt;
    }

    public static class_3765 fromNbt(class_2487 nbt) {
        class_3765 raid = new class_3765(nbt.method_10550("Id"),
                new class_2338(nbt.method_10550("CX"), nbt.method_10550("CY"), nbt.method_10550("CZ")));
        raid.stopped = "stopped".equals(nbt.method_10558("Status"));
        return raid;
    }
}
