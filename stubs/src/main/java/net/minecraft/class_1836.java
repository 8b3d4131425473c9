// Stand-in for Minecraft's TooltipContext (client/item/TooltipContext): how a tooltip is being shown.
package net.minecraft;

public interface class_1836 {
}
