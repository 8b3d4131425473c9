// Stand-in for Minecraft's DamageSource (entity/damage/DamageSource): a damage type and who dealt it.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source, attacker;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker); }

    public class_1282(class_6880<class_8110> type) { this(type, null, null); }

    public class_8110 method_48792() { return type.comp_349(); } // getType

    public class_1297 method_5526() { return source; } // getSource

    public class_1297 method_5529() { return attacker; } // getAttacker

    public String method_5525() { return type.comp_349().msgId(); } // getName

    public boolean method_49708(class_5321<class_8110> key) { // isOf
        return type instanceof class_6880.class_6883<class_8110> ref && ref.method_40225(key);
    }

    @Override
    public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
