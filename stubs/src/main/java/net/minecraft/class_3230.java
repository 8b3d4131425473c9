package net.minecraft;

// Stand-in for Minecraft's ChunkTicketType (server/world/ChunkTicketType): how long a ticket keeps its chunk loaded.
public class class_3230 {
    public static final class_3230 field_19347 = new class_3230(5); // POST_TELEPORT
    final int expiryTicks;

    class_3230(int expiryTicks) { this.expiryTicks = expiryTicks; }
}
