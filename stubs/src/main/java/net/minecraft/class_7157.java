// Stand-in for Minecraft's CommandRegistryAccess (command/CommandRegistryAccess): passed to command registration, unused by the mod.
package net.minecraft;

public class class_7157 {
}
