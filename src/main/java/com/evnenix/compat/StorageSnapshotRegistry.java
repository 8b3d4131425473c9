package com.evnenix.compat;

import com.evnenix.RbdConfig;
import com.evnenix.RbdMain;
import com.evnenix.compat.impl.CorpseSnapshot;
import com.evnenix.compat.impl.SavedDataSnapshot;
import com.evnenix.compat.impl.TrinketsSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * Central registry that manages all {@link IStorageSnapshot} providers.
 *
 * <p>Adding support for a new mod requires no changes to core mod code:</p>
 * <pre>
 * StorageSnapshotRegistry.register(new MyModSnapshot());
 * </pre>
 *
 * <p>The registry gates each provider behind {@link RbdConfig#isCompatEnabled(String)},
 * so individual integrations can be disabled in the config.</p>
 */
public class StorageSnapshotRegistry {

    /**
     * Providers are captured and restored in registration order.
     */
    private static final List<IStorageSnapshot> providers = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Initialize and register all built-in providers. Subsequent calls do nothing.
     */
    public static void init() {
        // The flag is set before registering so a re-entrant call cannot register the built-ins
        // twice.
        if (initialized) return;
        initialized = true;

        register(new TrinketsSnapshot());
        register(new SavedDataSnapshot());
        register(new CorpseSnapshot());

        RbdMain.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.",
                providers.size());
    }

    /**
     * Register a new storage provider.
     */
    public static void register(IStorageSnapshot provider) {
        // There is no duplicate check, so registering a provider twice makes it run twice.
        providers.add(provider);
    }

    /**
     * Capture data from all applicable providers.
     *
     * <p>Each provider's data is stored under its {@link IStorageSnapshot#name()}
     * key in the returned NBT compound. Disabled or inapplicable providers and
     * empty captures are skipped; provider errors are logged.</p>
     *
     * @return a snapshot containing all captured data, possibly empty
     */
    public static class_2487 captureAll(class_3222 player) {
        class_2487 snapshot = new class_2487();

        for (IStorageSnapshot provider : providers) {
            try {
                // The config is read on every call, so toggling an integration needs no
                // re-registration.
                if (!RbdConfig.isCompatEnabled(provider.name())) continue;
                if (!provider.isApplicable(player)) continue;

                class_2487 data = provider.capture(player);
                // A null or empty result leaves no key, so restoreAll will skip this provider.
                if (data != null && !data.method_33133()) {
                    snapshot.method_10566(provider.name(), data);
                }
            } catch (Exception e) {
                RbdMain.LOGGER.error("[RBD] Error capturing provider '{}': {}",
                        provider.name(), e.getMessage());
            }
        }

        return snapshot;
    }

    /**
     * Restore data into all applicable providers from a previously captured snapshot.
     *
     * @param snapshot NBT produced by {@link #captureAll(class_3222)}
     */
    public static void restoreAll(class_3222 player, class_2487 snapshot) {
        // A null or empty snapshot returns before any provider is consulted.
        if (snapshot == null || snapshot.method_33133()) return;

        for (IStorageSnapshot provider : providers) {
            try {
                // A provider disabled after capture is not restored, even if its data is in the
                // snapshot.
                if (!RbdConfig.isCompatEnabled(provider.name())) continue;
                if (!provider.isApplicable(player)) continue;
                // A provider with no key in the snapshot is not called, so its current data is
                // left as is.
                if (!snapshot.method_10545(provider.name())) continue;

                class_2487 data = snapshot.method_10562(provider.name());
                provider.restore(player, data);
            } catch (Exception e) {
                RbdMain.LOGGER.error("[RBD] Error restoring provider '{}': {}",
                        provider.name(), e.getMessage());
            }
        }
    }

}
