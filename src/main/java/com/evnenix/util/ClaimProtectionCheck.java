package com.evnenix.util;

import com.evnenix.RbdMain;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** Verifies that world writes were not blocked by protection mods. */
public class ClaimProtectionCheck {

    /**
     * Check if the block at the given position matches the expected state.
     * Useful to detect claim protection mods cancelling setBlock().
     */
    public static boolean verifyBlockRestored(class_3218 level,
            class_2338 pos,
            class_2680 expectedState) {
        class_2680 actual = level.method_8320(pos);
        // Compared by reference, so the check passes only when the world holds that exact state
        // object; any property difference counts as not restored.
        if (actual != expectedState) {
            RbdMain.LOGGER.warn(
                    "[RBD][ClaimPatch] Block at {} NOT restored! Expected: {}, Found: {}. "
                            + "Possibly blocked by a claim/protection mod.",
                    pos, expectedState, actual);
            return false;
        }
        return true;
    }
}
