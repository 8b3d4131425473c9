// Stand-in for Minecraft's ServerPlayerEntity (server/network/ServerPlayerEntity): the server's player: its
// connection, game mode, spawn point, messages it was sent, teleports, and the copy made on respawn.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 implements class_2165 {
    public final MinecraftServer field_13995; // server
    public class_3244 field_13987; // networkHandler
    public class_3442 statHandler;
    public class_2985 advancementTracker;
    public boolean disconnected;
    /** Every chat/system line sent to this player, as plain text. */
    public final List<String> messages = new ArrayList<>();
    private float syncedHealth = -1.0E8F;
    private class_5321<class_1937> spawnPointDimension = class_1937.field_25179;
    private class_2338 spawnPointPosition;
    private float spawnAngle;
    private boolean spawnForced;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        gameMode.method_8382(method_31549());
    }

    /** Sent through the connection, so it reaches whichever player object holds it now (after a respawn too). */
    public void method_43496(class_2561 message) { (field_13987 != null ? field_13987.field_14140 : this).messages.add(message.getString()); } // sendMessage

    public class_3218 method_51469() { return (class_3218) method_37908(); } // getServerWorld

    public boolean method_14239() { return disconnected; } // isDisconnected

    public class_3442 method_14248() { return statHandler; } // getStatHandler

    public class_2985 method_14236() { return advancementTracker; } // getAdvancementTracker

    public class_1934 getGameMode() { return gameMode; }

    public boolean method_7336(class_1934 mode) { // changeGameMode
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.method_8382(method_31549());
        method_7355();
        if (mode == class_1934.field_9219) method_5848();
        return true;
    }

    /** Makes the next tick resend the health (the game sends it to the client when it differs). */
    public void method_14217() { syncedHealth = -1.0E8F; } // markHealthDirty

    public float getSyncedHealth() { return syncedHealth; }

    @Override
    public void method_5773() { // tick
        super.method_5773();
        syncedHealth = method_6032();
        // ground contact, as the client reports it: feet on top of a non-air block
        double y = method_23318();
        method_24830(y == Math.floor(y) && !method_37908().method_8320(class_2338.method_49637(method_23317(), y - 1, method_23321())).method_26215());
    }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { // playSound: to this player only
        if (field_13987 != null) field_13987.method_14364(new class_2767(new class_6880.class_6883<>(class_5321.method_29179(class_7924.SOUND_EVENT,
                sound.method_14833()), sound), category, method_23317(), method_23318(), method_23321(), volume, pitch, method_6051().method_43055()));
    }

    /** Moves the player, into another world if it differs (taken out of the old one, spawned in the new one). */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) { // teleport
        method_5848();
        method_5808(x, y, z, yaw, pitch);
        if (world != method_37908()) {
            method_51469().detachEntity(this);
            method_51502(world);
            world.method_8649(this);
        }
        if (field_13987 != null) field_13987.method_14363(x, y, z, yaw, pitch);
    }

    // Spawn point

    public class_2338 method_26280() { return spawnPointPosition; } // getSpawnPointPosition

    public class_5321<class_1937> method_26281() { return spawnPointDimension; } // getSpawnPointDimension

    public float method_30631() { return spawnAngle; } // getSpawnAngle

    public boolean method_26282() { return spawnForced; } // isSpawnForced

    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) { // setSpawnPoint
        if (pos == null) {
            spawnPointDimension = class_1937.field_25179;
            spawnPointPosition = null;
            spawnAngle = 0;
            spawnForced = false;
            return;
        }
        if (sendMessage && !pos.equals(spawnPointPosition)) method_43496(class_2561.method_43470("Respawn point set"));
        spawnPointDimension = dimension;
        spawnPointPosition = pos;
        spawnAngle = angle;
        spawnForced = forced;
    }

    /** Fills this new player object from the old one on respawn: the inventory and health only when it was
     *  alive, always the spawn point and game mode; then Fabric's COPY_FROM. */
    public void method_14203(class_3222 old, boolean alive) { // copyFrom
        if (alive) {
            method_31548().method_7377(old.method_31548());
            method_6033(old.method_6032());
        }
        method_26284(old.method_26281(), old.method_26280(), old.method_30631(), old.method_26282(), false);
        method_7336(old.gameMode);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, this, alive);
    }

    // NBT

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10569("playerGameType", gameMode.method_8379());
        if (spawnPointPosition != null) {
            nbt.method_10569("SpawnX", spawnPointPosition.method_10263());
            nbt.method_10569("SpawnY", spawnPointPosition.method_10264());
            nbt.method_10569("SpawnZ", spawnPointPosition.method_10260());
            nbt.method_10548("SpawnAngle", spawnAngle);
            nbt.method_10556("SpawnForced", spawnForced);
            nbt.method_10582("SpawnDimension", spawnPointDimension.method_29177().toString());
        }
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        if (nbt.method_10573("playerGameType", 99)) {
            gameMode = class_1934.method_8384(nbt.method_10550("playerGameType"));
            gameMode.method_8382(method_31549());
            method_31549().readNbt(nbt);
        }
        if (nbt.method_10573("SpawnX", 99)) {
            class_2960 dim = class_2960.method_12829(nbt.method_10558("SpawnDimension"));
            spawnPointDimension = dim == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, dim);
            spawnPointPosition = new class_2338(nbt.method_10550("SpawnX"), nbt.method_10550("SpawnY"), nbt.method_10550("SpawnZ"));
            spawnAngle = nbt.method_10583("SpawnAngle");
            spawnForced = nbt.method_10577("SpawnForced");
        }
    }
}
