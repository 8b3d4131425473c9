// Stand-in for Minecraft's VehicleInventory (entity/vehicle/VehicleInventory): an inventory carried by a vehicle.
package net.minecraft;

public interface class_7265 extends class_1263 {
    class_243 method_19538(); // getPos

    class_1937 method_37908(); // getWorld
}
