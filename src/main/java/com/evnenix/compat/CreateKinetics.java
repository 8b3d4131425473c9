package com.evnenix.compat;

import com.evnenix.RbdMain;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Rebuilds Create kinetic networks around restored positions, through reflection so Create stays
 * an optional dependency.
 *
 * <p>For each dimension, every network touching a restored kinetic block entity is removed from
 * Create's {@code TorquePropagator.networks} map; all its members and sources are cleared, generators
 * refresh their generated rotation, the remaining block entities re-attach via
 * {@code attachKinetics()}, and every one of them is synced to clients.</p>
 */
public final class CreateKinetics {

    private static final String KINETIC        = "com.simibubi.create.content.kinetics.base.KineticBlockEntity";
    private static final String GENERATING     = "com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity";
    private static final String TORQUE         = "com.simibubi.create.content.kinetics.TorquePropagator";
    private static final String NETWORK        = "com.simibubi.create.content.kinetics.KineticNetwork";

    /**
     * This holds the cached result of the class lookup. It stays null until present() first runs,
     * then stays fixed.
     */
    private static Boolean present;

    private CreateKinetics() {}

    /**
     * Rebuild the kinetic networks touching the restored members, per dimension.
     *
     * @param server    the running server
     * @param blocks    restored block members per dimension
     * @param blockEntities restored block-entity members per dimension
     * @return the number of kinetic block entities re-registered (0 if the server is null or Create is absent)
     */
    public static int rebuild(MinecraftServer server,
                              Map<class_5321<class_1937>, ? extends Long2ObjectMap<?>> blocks,
                              Map<class_5321<class_1937>, ? extends Long2ObjectMap<?>> blockEntities) {
        // A null blocks or blockEntities map throws inside the try below and is logged, so the
        // method returns 0.
        if (server == null || !present()) return 0;
        int rebuilt = 0;
        try {
            Class<?> kineticCls    = Class.forName(KINETIC);
            Class<?> generatingCls = Class.forName(GENERATING);
            Class<?> networkCls    = Class.forName(NETWORK);
            // networks is a static, non-public field, hence getDeclaredField, setAccessible and
            // get(null). The other lookups use getField and need public members.
            Field networksField = Class.forName(TORQUE).getDeclaredField("networks");
            networksField.setAccessible(true);
            Map<?, ?> allNetworks = (Map<?, ?>) networksField.get(null);
            Field networkField = kineticCls.getField("network");
            Field membersField = networkCls.getField("members");
            Field sourcesField = networkCls.getField("sources");
            Method clearKinetic  = kineticCls.getMethod("clearKineticInformation");
            Method attachKinetic = kineticCls.getMethod("attachKinetics");
            Method updateGen     = generatingCls.getMethod("updateGeneratedRotation");
            Method sendData      = kineticCls.getMethod("sendData");

            // A dimension that appears in only one of the two maps is still processed.
            Set<class_5321<class_1937>> dims = new HashSet<>(blocks.keySet());
            dims.addAll(blockEntities.keySet());
            for (class_5321<class_1937> dim : dims) {
                class_3218 level = server.method_3847(dim);
                if (level == null) continue;

                LongOpenHashSet positions = new LongOpenHashSet();
                if (blocks.get(dim) != null)         positions.addAll(blocks.get(dim).keySet());
                if (blockEntities.get(dim) != null)  positions.addAll(blockEntities.get(dim).keySet());

                // This is an identity set, so block entities are compared by reference, not by
                // equals.
                Set<class_2586> touched = Collections.newSetFromMap(new IdentityHashMap<>());
                for (long p : positions) {
                    class_2338 pos = class_2338.method_10092(p);
                    if (!level.method_8477(pos)) continue;
                    class_2586 be = level.method_8321(pos);
                    if (kineticCls.isInstance(be)) touched.add(be);
                }
                // If a dimension has no kinetic block entity at a restored position, none of its
                // networks is dropped.
                if (touched.isEmpty()) continue;

                // Pull in every member and source of any network a restored block belongs to, and drop
                // that network, so the whole network is rebuilt rather than just the restored part.
                Set<class_2586> affected = Collections.newSetFromMap(new IdentityHashMap<>());
                affected.addAll(touched);
                // The outer map is keyed by the level object. With no entry, only the touched
                // entities themselves are rebuilt.
                Map<?, ?> levelNetworks = (Map<?, ?>) allNetworks.get(level);
                if (levelNetworks != null) {
                    Set<Object> touchedNetworks = new HashSet<>();
                    for (class_2586 be : touched) {
                        Object id = networkField.get(be);
                        if (id != null) touchedNetworks.add(id);
                    }
                    for (Iterator<? extends Map.Entry<?, ?>> it = levelNetworks.entrySet().iterator();
                         it.hasNext(); ) {
                        Map.Entry<?, ?> entry = it.next();
                        Map<?, ?> members = (Map<?, ?>) membersField.get(entry.getValue());
                        Map<?, ?> sources = (Map<?, ?>) sourcesField.get(entry.getValue());
                        // A network counts as hit either by its key or by listing a touched entity
                        // as a member or source. This catches entities whose network field is null
                        // or differs from the map key.
                        boolean hit = touchedNetworks.contains(entry.getKey());
                        if (!hit) {
                            for (class_2586 be : touched) {
                                if (members.containsKey(be) || sources.containsKey(be)) {
                                    hit = true;
                                    break;
                                }
                            }
                        }
                        if (!hit) {
                            continue; // untouched — leave it alive
                        }
                        // Keys are cast to class_2586. A non-block-entity key throws and aborts
                        // the rebuild via the catch.
                        for (Object m : members.keySet()) affected.add((class_2586) m);
                        for (Object s : sources.keySet()) affected.add((class_2586) s);
                        // Removal goes through the iterator so it does not break iteration over
                        // entrySet.
                        it.remove();
                    }
                }

                List<class_2586> live = new ArrayList<>();
                for (class_2586 be : affected) {
                    // This skips removed entities, entities in another level, and any entity no
                    // longer the one stored at its own position.
                    if (be.method_11015() || be.method_10997() != level) continue;
                    if (level.method_8321(be.method_11016()) != be) continue;
                    live.add(be);
                }
                // These are separate passes so every entity is cleared before any generator
                // updates or any attach runs. The order is clear, update generators, attach the
                // rest, then sync.
                for (class_2586 be : live) clearKinetic.invoke(be);
                for (class_2586 be : live) {
                    if (generatingCls.isInstance(be)) updateGen.invoke(be);
                }
                for (class_2586 be : live) {
                    // Generators only get updateGeneratedRotation in the pass above.
                    // attachKinetics is called for the non-generators.
                    if (generatingCls.isInstance(be)) continue;
                    attachKinetic.invoke(be);
                }
                for (class_2586 be : live) sendData.invoke(be);

                // The count includes generators and pulled-in network members, not just restored
                // positions.
                rebuilt += live.size();
            }
        } catch (Throwable t) {
            RbdMain.LOGGER.warn("[RBD] Create: could not rebuild kinetic networks: {}", t.toString());
        }
        return rebuilt;
    }

    private static boolean present() {
        if (present == null) {
            try {
                // Throwable also covers linkage errors. The outcome is cached for the rest of the
                // process.
                Class.forName(KINETIC);
                present = true;
            } catch (Throwable t) {
                present = false;
            }
        }
        return present;
    }
}
