/*
 * Snapshots and restores a player's Trinkets data by calling the Trinkets API through reflection,
 * so this class needs that mod only at run time. capture asks TrinketsApi for the player's
 * component and has it write itself into a fresh compound, which is stored under "data" next to a
 * "captured" flag. restore passes that compound back to the component's read method, calls its
 * update method, then syncs the component to the client. Reflective failures are logged at debug
 * level or ignored, never thrown.
 */
package com.evnenix.compat.impl;

import com.evnenix.RbdMain;
import com.evnenix.compat.IStorageSnapshot;

import java.lang.reflect.Method;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/** 饰品 Trinkets 快照: 通过反射读写 TrinketComponent NBT。 */
public class TrinketsSnapshot implements IStorageSnapshot {

    private static final String API = "dev.emi.trinkets.api.TrinketsApi";
    /**
     * Stays null until the first isApplicable call, which stores the loader's answer for all later
     * calls.
     */
    private static Boolean present = null;

    @Override public String name() { return "Trinkets"; }

    @Override
    public boolean isApplicable(class_3222 player) {
        if (present == null)
            present = FabricLoader.getInstance().isModLoaded("trinkets");
        return present;
    }

    @Override
    public class_2487 capture(class_3222 player) {
        class_2487 root = new class_2487();
        // Set even when no component or write method is found, so a capture without trinket data
        // still returns a non-empty compound.
        root.method_10556("captured", true);
        Object comp = getComponent(player);
        if (comp != null) {
            try {
                Method writeMethod = findNbtMethod(comp, "writeToNbt");
                if (writeMethod != null) {
                    class_2487 tag = new class_2487();
                    writeMethod.invoke(comp, tag);
                    // An empty write is left out, so restore then skips the read step and only
                    // updates and syncs.
                    if (!tag.method_33133()) root.method_10566("data", tag);
                }
            } catch (Throwable t) {
                RbdMain.LOGGER.debug("[RBD][Trinkets] capture write failed: {}", t.toString());
            }
        }
        return root;
    }

    @Override
    public void restore(class_3222 player, class_2487 data) {
        // 无论快照有没有 trinket 数据,最后都同步到客户端
        Object comp = getComponent(player);
        if (comp != null) {
            if (data.method_10545("data")) {
                try {
                    Method readMethod = findNbtMethod(comp, "readFromNbt");
                    if (readMethod != null) {
                        readMethod.invoke(comp, data.method_10562("data"));
                    }
                } catch (Throwable t) {
                    RbdMain.LOGGER.debug("[RBD][Trinkets] restore read failed: {}", t.toString());
                }
            }
            // update is looked up by name with no parameters; if it is missing or throws, the
            // error is dropped silently.
            try { comp.getClass().getMethod("update").invoke(comp); } catch (Throwable ignored) {}
        }
        // 强制把 Trinkets 的 TRINKET_COMPONENT 同步到客户端
        syncToClient(player);
    }

    private Object getComponent(class_3222 player) {
        try {
            Class<?> api = Class.forName(API);
            Method method = api.getMethod("getTrinketComponent", class_1309.class);
            Object opt = method.invoke(null, player);
            // Any result that is not an Optional, null included, counts as no component.
            if (!(opt instanceof Optional<?>)) return null;
            return ((Optional<?>) opt).orElse(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Throwable t) {
            RbdMain.LOGGER.debug("[RBD][Trinkets] getComponent failed: {}", t.toString());
            return null;
        }
    }

    private Method findNbtMethod(Object comp, String name) {
        // getMethods lists only public methods, inherited ones included; the first one-parameter
        // match taking class_2487 wins, and overloads with other parameter types are skipped.
        for (Method m : comp.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0] == class_2487.class) {
                return m;
            }
        }
        return null;
    }

    private void syncToClient(class_3222 player) {
        // 通过 TrinketsApi.TRINKET_COMPONENT 取得组件键,然后调用 sync(player)
        try {
            Class<?> api = Class.forName(API);
            Object key = api.getField("TRINKET_COMPONENT").get(null);
            // 查找单参数的 sync 方法
            for (Method m : key.getClass().getMethods()) {
                // The first public one-argument sync is taken without checking its parameter type;
                // a failed call lands in the catch below.
                if (m.getName().equals("sync") && m.getParameterCount() == 1) {
                    m.invoke(key, player);
                    return;
                }
            }
        } catch (Throwable t) {
            RbdMain.LOGGER.debug("[RBD][Trinkets] sync failed: {}", t.toString());
        }
    }
}
