package net.minecraft;

// Stand-in for Minecraft's GameEventListener (world/event/listener/GameEventListener): only its Holder is named.
public interface class_5714 {
    // Stand-in for GameEventListener$Holder: a block entity that holds a game event listener.
    interface class_8513 {
    }
}
