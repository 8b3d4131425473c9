/*
 * Checks that a manual /rbd save still works when the optional integrations are not loaded, and
 * that the saved checkpoint then holds no Trinkets or Corpse entry. A one-byte file is placed in
 * the player's deaths folder before the save, so the missing Corpse entry cannot come from an
 * empty folder.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Run by its own surefire execution, whose class path lacks the other mods' stand-ins (mod/pom.xml). */
class AbsentModsTest extends GameTest {
    @Test
    void theProvidersOfAbsentModsAreSkipped() throws Exception {
        // When trinkets is loaded, the test is skipped rather than failed, because the providers
        // would then run and the two assertFalse checks would not hold.
        assumeFalse(FabricLoader.getInstance().isModLoaded("trinkets"), "the other mods are on this class path");
        class_3222 alice = join("Alice");
        Path deaths = worldDir.resolve("world/deaths/" + alice.method_5667());
        Files.createDirectories(deaths);
        Files.write(deaths.resolve("death.dat"), new byte[]{1});
        server.method_3760().chat(alice, "/rbd save");
        class_2487 storages = EventsHandler.getCheckpoint(alice).modStorages;
        assertFalse(storages.method_10545("Trinkets"));
        assertFalse(storages.method_10545("Corpse"));
    }
}
