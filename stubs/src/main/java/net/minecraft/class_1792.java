// Stand-in for Minecraft's Item (item/Item): its settings (max count, rarity, fireproof), use and tooltip.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final class_1814 rarity;
    private final boolean fireproof;

    public class_1792(class_1793 settings) {
        maxCount = settings.maxCount;
        rarity = settings.rarity;
        fireproof = settings.fireproof;
    }

    public class_1792 method_8389() { return this; } // asItem

    public int method_7882() { return maxCount; } // getMaxCount

    public class_1814 getRarity() { return rarity; }

    public boolean method_24358() { return fireproof; } // isFireproof

    /** A player uses the item in hand; by default nothing happens. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { // use
        return class_1271.pass(user.method_5998(hand));
    }

    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) { } // appendTooltip

    @Override
    public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    // Stand-in for Item$Settings.
    public static class class_1793 {
        int maxCount = 64;
        class_1814 rarity = class_1814.field_8906;
        boolean fireproof;

        public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; } // maxCount

        public class_1793 method_7894(class_1814 rarity) { this.rarity = rarity; return this; } // rarity

        public class_1793 method_24359() { fireproof = true; return this; } // fireproof
    }
}
