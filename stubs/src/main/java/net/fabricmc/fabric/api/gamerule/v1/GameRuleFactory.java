// Stand-in for Fabric API's GameRuleFactory: rule types for boolean rules and (bounded) int rules.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.class_1928;

/**
 * Unlike Fabric API, this stub has no double, enum or change-callback rule factories.
 */
public final class GameRuleFactory {
    private GameRuleFactory() {}

    public static class_1928.class_4314<class_1928.class_4310> createBooleanRule(boolean defaultValue) {
        return new class_1928.class_4314<>(() -> new class_1928.class_4310(defaultValue));
    }

    public static class_1928.class_4314<class_1928.class_4312> createIntRule(int defaultValue) {
        return createIntRule(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static class_1928.class_4314<class_1928.class_4312> createIntRule(int defaultValue, int minimum, int maximum) {
        return new class_1928.class_4314<>(() -> new class_1928.class_4312(defaultValue, minimum, maximum));
    }
}
