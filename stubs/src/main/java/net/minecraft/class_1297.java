// Stand-in for Minecraft's Entity (entity/Entity): id, UUID, position, rotation, velocity, box, riding, fire, removal and NBT.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_5568 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch, headYaw;
    private class_243 velocity = class_243.field_1353;
    private class_238 box = new class_238(0, 0, 0, 0, 0, 0);
    private boolean onGround, invulnerable, noGravity, silent, glowing;
    private int fireTicks;
    private class_5529 removalReason;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    public boolean field_5960; // noClip
    public float field_5982; // prevYaw
    public float field_6004; // prevPitch
    public int field_6008; // timeUntilRegen
    public final class_2945 field_6011; // dataTracker
    public int field_6012; // age
    public float field_6017; // fallDistance

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.field_6011 = new class_2945();
        method_5693();
        method_5814(0, 0, 0);
    }

    protected abstract void method_5693(); // initDataTracker

    protected abstract void method_5749(class_2487 nbt); // readCustomDataFromNbt

    protected abstract void method_5652(class_2487 nbt); // writeCustomDataToNbt

    public int method_5628() { return id; } // getId

    public void method_5838(int id) { this.id = id; } // setId

    public UUID method_5667() { return uuid; } // getUuid

    public void method_5826(UUID uuid) { this.uuid = uuid; } // setUuid

    public class_1299<?> method_5864() { return type; } // getType

    public class_1937 method_37908() { return world; } // getWorld

    public void method_51502(class_1937 world) { this.world = world; } // setWorld

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); } // getServer

    public class_8109 method_48923() { return world.method_48963(); } // getDamageSources

    // Position, rotation, velocity

    public double method_23317() { return x; } // getX
    public double method_23318() { return y; } // getY
    public double method_23321() { return z; } // getZ
    public class_243 method_19538() { return new class_243(x, y, z); } // getPos
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); } // getBlockPos
    public class_1923 method_31476() { return new class_1923(method_24515()); } // getChunkPos
    public class_238 method_5829() { return box; } // getBoundingBox
    public class_238 method_5830() { return method_5829(); } // getVisibilityBoundingBox

    public void method_5814(double x, double y, double z) { // setPosition
        this.x = x;
        this.y = y;
        this.z = z;
        float w = type.width / 2;
        box = new class_238(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) { // refreshPositionAndAngles
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public void method_24203(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); } // refreshPositionAfterTeleport

    public float method_36454() { return yaw; } // getYaw
    public float method_36455() { return pitch; } // getPitch
    /**
     * Non-finite angles are kept here, where Minecraft discards them; setPitch also clamps to
     * -90..90, which Minecraft's setPitch doesn't.
     */
    public void method_36456(float yaw) { this.yaw = yaw; } // setYaw
    public void method_36457(float pitch) { this.pitch = Math.max(-90, Math.min(90, pitch)); } // setPitch
    public float method_5791() { return headYaw; } // getHeadYaw
    public void method_5847(float headYaw) { this.headYaw = headYaw; } // setHeadYaw

    public class_243 method_18798() { return velocity; } // getVelocity
    public void method_18799(class_243 velocity) { this.velocity = velocity; } // setVelocity

    public boolean method_24828() { return onGround; } // isOnGround
    public void method_24830(boolean onGround) { this.onGround = onGround; } // setOnGround

    protected float getEyeHeight() { return type.height * 0.85F; }

    public class_243 method_33571() { return new class_243(x, y + getEyeHeight(), z); } // getEyePos

    public class_243 method_5828(float tickDelta) { // getRotationVec
        float p = (tickDelta == 1.0F ? pitch : field_6004 + (pitch - field_6004) * tickDelta) * (float) Math.PI / 180F;
        float w = -(tickDelta == 1.0F ? yaw : field_5982 + (yaw - field_5982) * tickDelta) * (float) Math.PI / 180F;
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); } // squaredDistanceTo

    /** Moves by the given amounts; a downward move stops on top of the first non-air block (no other collision). */
    public void move(double dx, double dy, double dz) {
        double nx = x + dx, ny = y + dy, nz = z + dz;
        boolean ground = false;
        if (dy <= 0 && !field_5960) {
            for (int by = class_3532.method_15357(y) - 1; by + 1 >= ny; by--) {
                if (by + 1 <= y + 1.0E-7 && !world.method_8320(class_2338.method_49637(nx, by, nz)).method_26215()) {
                    ny = by + 1;
                    ground = true;
                    break;
                }
            }
        }
        if (ground) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        double fell = ny - y;
        method_5814(nx, ny, nz);
        onGround = ground;
        fall(fell, ground);
    }

    /** Fall accounting: a drop adds to the fall distance; a landing deals fall damage through handleFallDamage. */
    public void fall(double heightDifference, boolean onGround) {
        // The landing move's own drop is added before damage, where Minecraft adds drops only
        // while airborne: one 3-block move from rest lands with distance 3 here, 0 in Minecraft.
        if (heightDifference < 0) field_6017 -= (float) heightDifference;
        if (onGround) {
            // Damage goes straight to handleFallDamage with multiplier 1, where Minecraft routes
            // it through the landed-on block's onLandedUpon.
            if (field_6017 > 0) method_5747(field_6017, 1.0F, method_48923().method_48827());
            field_6017 = 0;
        }
    }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { // handleFallDamage
        for (class_1297 p : passengers) p.method_5747(fallDistance, damageMultiplier, source);
        return false;
    }

    // Flags

    public boolean method_5655() { return invulnerable; } // isInvulnerable
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable
    public boolean method_5740() { return noGravity; } // hasNoGravity
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity
    public boolean method_5701() { return silent; } // isSilent
    public void method_5803(boolean silent) { this.silent = silent; } // setSilent
    public boolean method_5851() { return glowing; } // isGlowing
    public void method_5834(boolean glowing) { this.glowing = glowing; } // setGlowing
    public int method_22861() { return 0xFFFFFF; } // getTeamColorValue (no team)
    public boolean method_5732() { return true; } // isAttackable
    public boolean method_5863() { return false; } // canHit
    public boolean method_7325() { return false; } // isSpectator

    public boolean method_5640(double distanceSq) { // shouldRender
        double d = (box.field_1320 - box.field_1323 + box.field_1325 - box.field_1322 + box.field_1324 - box.field_1321) / 3.0 * 64.0;
        return distanceSq < d * d;
    }

    /**
     * Only the fire ticks count; Minecraft also reads the synced on-fire flag on the client.
     */
    public boolean method_5809() { return fireTicks > 0 && !type.fireImmune; } // isOnFire
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public void method_5646() { fireTicks = 0; } // extinguish

    public boolean method_5799() { // isTouchingWater
        // Checks only the fluid in the feet block at call time, where Minecraft uses per-tick
        // fluid heights over the whole box.
        return world.method_8316(method_24515()).method_15772() == class_3612.field_15910;
    }

    public boolean method_5869() { // isSubmergedInWater
        return world.method_8316(class_2338.method_49637(x, y + getEyeHeight(), z)).method_15772() == class_3612.field_15910;
    }

    protected boolean isInvulnerableTo(class_1282 source) {
        // Only out-of-world damage passes invulnerability; Minecraft's creative-player,
        // fire-immunity and fall-immunity cases are not checked.
        return removalReason != null || invulnerable && !source.method_49708(class_8111.OUT_OF_WORLD);
    }

    public boolean method_5643(class_1282 source, float amount) { return false; } // damage (plain entities take none)

    // Removal

    public boolean method_31481() { return removalReason != null; } // isRemoved
    public class_5529 method_35049() { return removalReason; } // getRemovalReason
    public boolean method_5805() { return removalReason == null; } // isAlive

    public void method_5650(class_5529 reason) { // remove
        if (removalReason == null) removalReason = reason;
        // Passengers and vehicle are always let go, where Minecraft keeps the vehicle when the
        // reason doesn't destroy the entity, such as unloading to a chunk.
        for (class_1297 p : new ArrayList<>(passengers)) p.method_5848();
        method_5848();
    }

    public void method_31472() { method_5650(class_5529.field_26999); } // discard

    public void method_5768() { method_5650(class_5529.field_26998); } // kill

    // Riding

    public class_1297 method_5854() { return vehicle; } // getVehicle
    public boolean method_5765() { return vehicle != null; } // hasVehicle
    public boolean method_5782() { return !passengers.isEmpty(); } // hasPassengers
    public List<class_1297> method_5685() { return passengers; } // getPassengerList

    public boolean method_5873(class_1297 entity, boolean force) { // startRiding
        // Only a riding cycle is refused: force is ignored, remounting the current vehicle
        // succeeds, and Minecraft's canStartRiding and canAddPassenger checks don't run.
        for (class_1297 v = entity; v != null; v = v.vehicle) if (v == this) return false;
        method_5848();
        vehicle = entity;
        entity.passengers.add(this);
        return true;
    }

    public void method_5848() { // stopRiding
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Stream<class_1297> method_24204() { // streamSelfAndPassengers
        return Stream.concat(Stream.of(this), passengers.stream().flatMap(class_1297::method_24204));
    }

    public boolean method_31746() { // shouldSave
        return (removalReason == null || removalReason.shouldSave) && vehicle == null;
    }

    // Ticking

    public void method_5773() { // tick
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        if (vehicle != null) method_5814(vehicle.x, vehicle.y + vehicle.type.height, vehicle.z);
        if (fireTicks > 0) {
            // A fire-immune entity loses one fire tick per tick here, where Minecraft takes four.
            if (fireTicks % 20 == 0 && !world.field_9236 && !type.fireImmune) method_5643(method_48923().onFire(), 1.0F);
            fireTicks--;
        }
        if (y < world.method_31607() - 64) tickInVoid();
    }

    protected void tickInVoid() { method_31472(); }

    public class_2596<class_2602> method_18002() { return new class_2604(this); } // createSpawnPacket

    // NBT

    static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double v : values) list.add(new NbtValue((byte) 6, v));
        return list;
    }

    static class_2499 floats(float... values) {
        class_2499 list = new class_2499();
        for (float v : values) list.add(new NbtValue((byte) 5, v));
        return list;
    }

    /**
     * Writes only these keys; Minecraft also saves air, portal cooldown, tags and custom name, and
     * stores Fire as a short.
     */
    public class_2487 method_5647(class_2487 nbt) { // writeNbt
        nbt.method_10566("Pos", doubles(x, y, z));
        nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        nbt.method_10566("Rotation", floats(yaw, pitch));
        nbt.method_10548("FallDistance", field_6017);
        nbt.method_10569("Fire", fireTicks);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("Invulnerable", invulnerable);
        if (noGravity) nbt.method_10556("NoGravity", true);
        if (silent) nbt.method_10556("Silent", true);
        if (glowing) nbt.method_10556("Glowing", true);
        nbt.method_25927("UUID", uuid);
        method_5652(nbt);
        if (!passengers.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1297 p : passengers) {
                class_2487 tag = new class_2487();
                if (p.method_5786(tag)) list.add(tag);
            }
            if (!list.isEmpty()) nbt.method_10566("Passengers", list);
        }
        return nbt;
    }

    public void method_5651(class_2487 nbt) { // readNbt
        class_2499 pos = nbt.method_10554("Pos", 6), motion = nbt.method_10554("Motion", 6), rot = nbt.method_10554("Rotation", 5);
        if (pos.size() == 3) method_5814(pos.method_10611(0), pos.method_10611(1), pos.method_10611(2));
        // Motion is taken as stored, where Minecraft zeroes any component above 10 in size and
        // rejects a non-finite position.
        velocity = motion.size() == 3 ? new class_243(motion.method_10611(0), motion.method_10611(1), motion.method_10611(2)) : class_243.field_1353;
        if (rot.size() == 2) {
            method_36456(rot.method_10604(0));
            method_36457(rot.method_10604(1));
            headYaw = yaw;
            field_5982 = yaw;
            field_6004 = pitch;
        }
        field_6017 = nbt.method_10583("FallDistance");
        fireTicks = nbt.method_10550("Fire");
        onGround = nbt.method_10577("OnGround");
        invulnerable = nbt.method_10577("Invulnerable");
        noGravity = nbt.method_10577("NoGravity");
        silent = nbt.method_10577("Silent");
        glowing = nbt.method_10577("Glowing");
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        method_5749(nbt);
    }

    public boolean method_5786(class_2487 nbt) { // saveSelfNbt
        class_2960 id = type.saveable ? class_1299.method_5890(type) : null;
        if (id == null || removalReason != null && !removalReason.shouldSave) return false;
        nbt.method_10582("id", id.toString());
        method_5647(nbt);
        return true;
    }

    public boolean method_5662(class_2487 nbt) { return vehicle == null && method_5786(nbt); } // saveNbt

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + class_1299.method_5890(type) + " #" + id + " " + uuid + " @ " + x + ", " + y + ", " + z + "]";
    }

    // Stand-in for Entity$RemovalReason: field_26998 KILLED, field_26999 DISCARDED, field_27000 UNLOADED_TO_CHUNK,
    // field_27001 UNLOADED_WITH_PLAYER, field_27002 CHANGED_DIMENSION; whether the entity is still saved.
    public enum class_5529 {
        field_26998(false), field_26999(false), field_27000(true), field_27001(false), field_27002(false);

        final boolean shouldSave;

        class_5529(boolean shouldSave) { this.shouldSave = shouldSave; }
    }
}
