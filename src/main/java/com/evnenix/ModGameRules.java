/*
 * Registers fifteen game rules under one shared category through the Fabric GameRuleRegistry and
 * keeps each returned key in a static field. Each field stays null until init runs, so init must
 * be called before other code reads any of these keys. Two bounded-or-not integer rules and one
 * percentage-style integer rule sit among boolean switches, each with its own default.
 */
package com.evnenix;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.class_1928;

/**
 * Holds only static keys and one setup method, so the class carries no per-instance state.
 */
public class ModGameRules {
    public static class_1928.class_4313<class_1928.class_4312> RBD_MIN_TIME;
    public static class_1928.class_4313<class_1928.class_4312> RBD_MAX_TIME;
    public static class_1928.class_4313<class_1928.class_4310> RBD_SHOW_MSG;
    public static class_1928.class_4313<class_1928.class_4310> RBD_ADVANCEMENTS;
    public static class_1928.class_4313<class_1928.class_4310> RBD_ACCURATE_CHUNK;
    public static class_1928.class_4313<class_1928.class_4310> RBD_SINGLE_HOLDER;
    public static class_1928.class_4313<class_1928.class_4310> RBD_ALL_HOLDER;
    public static class_1928.class_4313<class_1928.class_4310> RBD_FULL_ROLLBACK;
    public static class_1928.class_4313<class_1928.class_4310> RBD_AUTO_CHECKPOINT;
    public static class_1928.class_4313<class_1928.class_4312> RBD_REWIND_CHANCE;
    public static class_1928.class_4313<class_1928.class_4310> RBD_HARDCORE_MODE;
    public static class_1928.class_4313<class_1928.class_4310> RBD_MIASMA;
    public static class_1928.class_4313<class_1928.class_4310> RBD_CHAT_TABOO;
    public static class_1928.class_4313<class_1928.class_4310> RBD_WHO_ARE_YOU_ENGLISH;
    public static class_1928.class_4313<class_1928.class_4310> RBD_HARDCORE_TIME;

    /**
     * Each call pairs a rule name with the key that the rest of the mod must use to read the value
     * later. Reading a field before this runs gives null rather than the default.
     */
    public static void init() {
        RBD_HARDCORE_TIME = GameRuleRegistry.register("rbdHardcoreTime", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false));
        // No bounds are passed, so any integer is accepted. Nothing here keeps this value at or
        // below rbdMaxTime, and with the defaults the range runs from 6000 to 24000.
        RBD_MIN_TIME = GameRuleRegistry.register("rbdMinTime", class_1928.class_5198.field_24094, GameRuleFactory.createIntRule(6000));
        RBD_MAX_TIME = GameRuleRegistry.register("rbdMaxTime", class_1928.class_5198.field_24094, GameRuleFactory.createIntRule(24000));
        RBD_SHOW_MSG = GameRuleRegistry.register("rbdShowMessage", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false));

        RBD_ADVANCEMENTS = GameRuleRegistry.register("rbdAdvancements", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true)); // 设定默认值为开启
        RBD_ACCURATE_CHUNK = GameRuleRegistry.register("rbdAccurateChunk", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true)); // 设定默认值为开启
        RBD_SINGLE_HOLDER = GameRuleRegistry.register("rbdSingleHolder", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false)); // 设定默认值为关闭
        RBD_ALL_HOLDER = GameRuleRegistry.register("rbdAllHolder", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false)); // 设定默认值为关闭

        RBD_FULL_ROLLBACK = GameRuleRegistry.register("rbdFullRollback", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false));

        RBD_AUTO_CHECKPOINT = GameRuleRegistry.register("rbdAutoCheckpoint", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true));
        RBD_HARDCORE_MODE = GameRuleRegistry.register("rbdHardcoreMode", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false));
        // Passes a default of 100 with bounds 0 and 100, so a value such as 150 or -1 falls
        // outside the allowed range and is refused.
        RBD_REWIND_CHANCE = GameRuleRegistry.register("rbdRewindChance", class_1928.class_5198.field_24094, GameRuleFactory.createIntRule(100, 0, 100));
        RBD_MIASMA = GameRuleRegistry.register("rbdMiasma", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true));
        RBD_CHAT_TABOO = GameRuleRegistry.register("rbdChatTaboo", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true));
        // Defaults to off, unlike the two rules just above it, which start on.
        RBD_WHO_ARE_YOU_ENGLISH = GameRuleRegistry.register("rbdWhoAreYouEnglish", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(false));

    }
}
