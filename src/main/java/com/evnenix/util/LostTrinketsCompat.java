package com.evnenix.util;

import com.evnenix.RbdConfig;
import com.evnenix.RbdMain;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Lost Trinkets compatibility for Rewind-By-Death.
 * <p>
 * Trinket state is stored on a PlayerData object reachable through the
 * player's {@code IPlayerDataHolder}. All access goes through reflection:
 * the trinket list is cleared before a rewind and a sync is requested
 * afterwards via whichever {@code setSync} variant exists.
 */
public final class LostTrinketsCompat {

    private LostTrinketsCompat() {}

    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("losttrinkets");

    private static final String HOLDER_CLASS = "guivnf.losttrinkets.api.player.IPlayerDataHolder";
    private static final String PLAYERDATA_CLASS = "guivnf.losttrinkets.api.player.PlayerData";

    public static void clearBeforeRewind(class_3222 player) {
        if (!LOADED || !RbdConfig.isCompatEnabled("LostTrinkets")) return;
        try {
            Object pd = getPlayerData(player);
            if (pd == null) return;

            // Empty the trinket list before the rewind is applied.
            Object inv = pd.getClass().getMethod("getTrinkets").invoke(pd);
            inv.getClass().getMethod("clear").invoke(inv);
        } catch (Throwable t) {
            // Catches Throwable so a missing or changed API never interrupts the rewind; failures
            // only appear at debug level.
            RbdMain.LOGGER.debug("[RBD][LostTrinkets] pre-rewind clear failed: {}", t.toString());
        }
    }

    public static void syncAfterRewind(class_3222 player) {
        if (!LOADED || !RbdConfig.isCompatEnabled("LostTrinkets")) return;
        try {
            Object pd = getPlayerData(player);
            if (pd == null) return;

            // Prefer setSync(boolean), fall back to a no-arg setSync().
            try {
                pd.getClass().getMethod("setSync", boolean.class)
                        .invoke(pd, true);
            } catch (NoSuchMethodException ignored) {
                try {
                    pd.getClass().getMethod("setSync").invoke(pd);
                } catch (NoSuchMethodException ignored2) {
                    // no sync method available in this version
                }
            }
        } catch (Throwable t) {
            RbdMain.LOGGER.debug("[RBD][LostTrinkets] post-rewind sync failed: {}", t.toString());
        }
    }

    private static Object getPlayerData(class_3222 player) throws Exception {
        Class<?> holder = Class.forName(HOLDER_CLASS);
        // Players without the holder interface yield null, making both public calls a silent
        // no-op.
        if (!holder.isInstance(player)) return null;
        for (Method m : holder.getMethods()) {
            // Matched by return type name, not method name, so any zero-argument getter returning
            // PlayerData qualifies; the first one found is used.
            if (m.getParameterCount() == 0 && m.getReturnType().getName().equals(PLAYERDATA_CLASS)) {
                return m.invoke(player);
            }
        }
        return null;
    }
}
