// Stand-in for Minecraft's ChatHud (client/gui/hud/ChatHud): the received chat messages, newest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_303> field_2061 = new ArrayList<>(); // messages
}
