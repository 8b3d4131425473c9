// Stand-in for Create's KineticBlockEntity: a block entity turning at the speed of the kinetic network it is on;
// it joins the network of a turning neighbour and brings its idle neighbours along.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.TorquePropagator;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

public class KineticBlockEntity extends class_2586 {
    public Long network;
    protected float speed;
    private boolean initialized;

    public KineticBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    /** On its first tick a placed or loaded block entity takes its place in the networks. */
    public void tick() {
        if (initialized) return;
        initialized = true;
        initialize();
    }

    protected void initialize() {
        if (network != null) TorquePropagator.network(world, network).members.put(this, speed);
        else attachKinetics();
    }

    public void attachKinetics() {
        if (network != null) return;
        for (class_2350 d : class_2350.values())
            if (world.method_8321(pos.method_10093(d)) instanceof KineticBlockEntity k && k.network != null) {
                join(k.network, k.speed);
                return;
            }
    }

    protected void join(Long id, float speed) {
        network = id;
        this.speed = speed;
        TorquePropagator.network(world, id).members.put(this, speed);
        method_5431();
        for (class_2350 d : class_2350.values())
            if (world.method_8321(pos.method_10093(d)) instanceof KineticBlockEntity k && k.network == null) k.join(id, speed);
    }

    public void clearKineticInformation() {
        network = null;
        speed = 0;
    }

    public void sendData() {
        if (world != null) world.method_8413(pos, method_11010(), method_11010(), 2);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        speed = nbt.method_10583("Speed");
        network = nbt.method_10545("Network") ? nbt.method_10537("Network") : null;
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        nbt.method_10548("Speed", speed);
        if (network != null) nbt.method_10544("Network", network);
    }
}
