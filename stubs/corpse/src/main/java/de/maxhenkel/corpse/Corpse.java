// Stand-in for the Corpse mod: each player's death (its items, time and place) is written to
// <world>/deaths/<player uuid>/<death id>.dat.
package de.maxhenkel.corpse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;

public class Corpse implements ModInitializer {
    @Override
    public void onInitialize() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only the death record is written. The Corpse mod also spawns a corpse entity that
            // holds the items, which this stub does not do.
            if (entity instanceof class_3222 player) saveDeath(player);
        });
    }

    private static void saveDeath(class_3222 player) {
        class_2487 death = new class_2487();
        death.method_10566("Items", player.method_31548().method_7384(new class_2499()));
        death.method_10544("Time", player.method_51469().method_8510());
        death.method_10544("Pos", player.method_24515().method_10063());
        Path dir = player.field_13995.method_27050(class_5218.field_24188).resolve("deaths").resolve(player.method_5667().toString());
        try {
            Files.createDirectories(dir);
            class_2507.method_30614(death, dir.resolve(UUID.randomUUID() + ".dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
