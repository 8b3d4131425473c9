package net.minecraft;

import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's AbstractBlock (block/AbstractBlock): the behaviour every block shares, with
// defaults that do nothing, and its AbstractBlockState.
public abstract class class_4970 {
    protected void randomTick(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) { }

    /**
     * Always false here; in the game this follows the block's randomTicks setting.
     */
    protected boolean hasRandomTicks(class_2680 state) { return false; }

    protected void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2248 source, class_2338 sourcePos, boolean notify) { }

    protected boolean hasComparatorOutput(class_2680 state) { return false; }

    protected boolean isOpaque(class_2680 state) { return true; }

    // Stand-in for AbstractBlock$AbstractBlockState: a block's state; its calls go to the block.
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

        protected List<class_2680> siblings() { return owner.states; }

        public class_2248 method_26204() { return owner; } // getBlock

        public boolean method_27852(class_2248 block) { return owner == block; } // isOf

        /**
         * Only field_10124 counts as air here; in the game a flag set from block settings makes
         * other air blocks count too.
         */
        public boolean method_26215() { return owner == class_2246.field_10124; } // isAir

        public boolean method_31709() { return owner instanceof class_2343; } // hasBlockEntity

        public boolean method_26221() { return owner.hasComparatorOutput((class_2680) this); } // hasComparatorOutput

        public boolean method_26229() { return owner.hasRandomTicks((class_2680) this); } // hasRandomTicks

        public boolean method_26225() { return !method_26215() && owner.isOpaque((class_2680) this); } // isOpaque

        public class_3610 method_26227() { return owner.getFluidState((class_2680) this); } // getFluidState

        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) { // randomTick
            owner.randomTick((class_2680) this, world, pos, random);
        }

        public void method_26181(class_1937 world, class_2338 pos, class_2248 source, class_2338 sourcePos, boolean notify) { // neighborUpdate
            owner.neighborUpdate((class_2680) this, world, pos, source, sourcePos, notify);
        }
    }
}
