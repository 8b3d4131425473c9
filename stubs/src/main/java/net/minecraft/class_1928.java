package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

// Stand-in for Minecraft's GameRules (world/GameRules): the rule keys registered once, and one set of rule
// values per server.
public class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> TYPES = new LinkedHashMap<>();
    public static final class_4313<class_4312> RANDOM_TICK_SPEED = register("randomTickSpeed", class_5198.field_24098,
            new class_4314<>(() -> new class_4312(3, 0, Integer.MAX_VALUE))); // field_19399
    private final Map<class_4313<?>, class_4315<?>> rules = new LinkedHashMap<>();

    public class_1928() {
        TYPES.forEach((key, type) -> rules.put(key, type.factory.get()));
    }

    public static <T extends class_4315<T>> class_4313<T> register(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category);
        for (class_4313<?> k : TYPES.keySet())
            if (k.name.equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        TYPES.put(key, type);
        return key;
    }

    public static Map<class_4313<?>, class_4314<?>> keys() { return TYPES; }

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T get(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean method_8355(class_4313<class_4310> key) { return get(key).value; } // getBoolean

    public int method_8356(class_4313<class_4312> key) { return get(key).value; } // getInt

    @SuppressWarnings({"rawtypes", "unchecked"})
    public String valueOf(class_4313<?> key) { return get((class_4313) key).toString(); }

    /** Sets a rule from its name and typed value, as /gamerule does; false for an unknown rule or a bad value. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public boolean set(String name, String value) {
        for (class_4313<?> key : TYPES.keySet())
            if (key.name.equals(name)) return get((class_4313) key).parse(value);
        return false;
    }

    // Stand-in for GameRules$Key: a rule's name and category.
    public static final class class_4313<T extends class_4315<T>> {
        final String name;
        final class_5198 category;

        class_4313(String name, class_5198 category) {
            this.name = name;
            this.category = category;
        }

        public String method_20771() { return name; } // getName

        @Override
        public String toString() { return name; }
    }

    // Stand-in for GameRules$Type: makes a rule with its default value.
    public static class class_4314<T extends class_4315<T>> {
        final Supplier<T> factory;

        public class_4314(Supplier<T> factory) { this.factory = factory; }
    }

    // Stand-in for GameRules$Rule.
    public abstract static class class_4315<T extends class_4315<T>> {
        abstract boolean parse(String value);
    }

    // Stand-in for GameRules$BooleanRule.
    public static class class_4310 extends class_4315<class_4310> {
        boolean value;

        public class_4310(boolean value) { this.value = value; }

        public boolean method_20753() { return value; } // get

        @Override
        public String toString() { return String.valueOf(value); }

        boolean parse(String v) {
            if (!v.equals("true") && !v.equals("false")) return false;
            value = Boolean.parseBoolean(v);
            return true;
        }
    }

    // Stand-in for GameRules$IntRule, with the bounds Fabric's rule factory gives it.
    public static class class_4312 extends class_4315<class_4312> {
        int value;
        final int min, max;

        public class_4312(int value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public int method_20763() { return value; } // get

        @Override
        public String toString() { return String.valueOf(value); }

        boolean parse(String v) {
            try {
                int n = Integer.parseInt(v);
                if (n < min || n > max) return false;
                value = n;
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    // Stand-in for GameRules$Category.
    public enum class_5198 {
        field_24094, field_24100, field_24095, field_24096, field_24097, field_24098, field_24099, field_24101, field_24102
    }
}
