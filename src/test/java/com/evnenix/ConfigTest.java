/*
 * Checks the round trip of config/rbd.properties. The first start writes its keys with their
 * defaults, and a later load clamps out-of-range numbers and falls back to the default on text
 * that does not parse. It then writes the corrected values and the same key set back to the file.
 */
package com.evnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** config/rbd.properties as the mod's start loads and rewrites it. */
class ConfigTest extends GameTest {
    /**
     * This is the same file as GameTest.CONFIG, under the temporary run directory.
     */
    static final Path FILE = RUN_DIR.resolve("config").resolve("rbd.properties");

    @Test
    void startWritesEveryKeyThenClampsWhatItReads() throws Exception {
        // The first boot in this JVM ran the mod's start with no file.
        Properties written = new Properties();
        try (var in = Files.newInputStream(FILE)) { written.load(in); }
        assertEquals("15", written.getProperty("miasmaPerDeath"));
        assertEquals("true", written.getProperty("giveLoveOnSpawn"));
        assertEquals("10", written.getProperty("flashbackShots"));
        assertTrue(written.size() >= 30, "every key is written: " + written.keySet());

        // 250 is above the cap and reads back as 100, 0 is below the floor and reads as 1, and abc
        // does not parse and gives the default 10.
        Files.writeString(FILE, "miasmaPerDeath=250\nstage1Radius=0\nflashbackShots=abc\n");
        RbdConfig.load();
        assertEquals(100, RbdConfig.miasmaPerDeath());
        assertEquals(1, RbdConfig.stage1Radius());
        assertEquals(10, RbdConfig.flashbackShots());
        Properties back = new Properties();
        try (var in = Files.newInputStream(FILE)) { back.load(in); }
        assertEquals("100", back.getProperty("miasmaPerDeath"));
        assertEquals("1", back.getProperty("stage1Radius"));
        assertEquals("10", back.getProperty("flashbackShots"));
        // Keys left out of the written file are put back.
        assertEquals(written.keySet(), back.keySet());
    }
}
