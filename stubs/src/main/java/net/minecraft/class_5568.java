// Stand-in for Minecraft's EntityLike (world/entity/EntityLike): what the world's entity lists know of an entity.
package net.minecraft;

public interface class_5568 {
    int method_5628(); // getId

    java.util.UUID method_5667(); // getUuid

    class_238 method_5829(); // getBoundingBox

    java.util.stream.Stream<? extends class_5568> method_24204(); // streamSelfAndPassengers

    class_2338 method_24515(); // getBlockPos

    boolean method_31746(); // shouldSave
}
