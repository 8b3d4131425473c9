// Stand-in for Create's TorquePropagator: the kinetic networks of each world, by network id.
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1936;

public class TorquePropagator {
    static final Map<class_1936, Map<Long, KineticNetwork>> networks = new HashMap<>();

    public static KineticNetwork network(class_1936 world, Long id) {
        return networks.computeIfAbsent(world, w -> new HashMap<>()).computeIfAbsent(id, k -> new KineticNetwork());
    }
}
