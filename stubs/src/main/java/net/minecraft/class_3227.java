package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's ServerLightingProvider (server/world/ServerLightingProvider): light is not computed;
// it keeps the blocks queued for a light check and the sections whose emptiness changed, and clears them
// when it runs.
public class class_3227 implements class_3565 {
    public final List<class_2338> pendingChecks = new ArrayList<>();
    public final List<class_2338> sectionChanges = new ArrayList<>();

    public void method_15513(class_2338 pos) { pendingChecks.add(pos.method_10062()); }

    public void method_15552(class_2338 pos, boolean notReady) { sectionChanges.add(pos.method_10062()); }

    public int method_15516() { // doLightUpdates
        int n = pendingChecks.size();
        pendingChecks.clear();
        sectionChanges.clear();
        return n;
    }
}
