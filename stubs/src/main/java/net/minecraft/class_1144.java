// Stand-in for Minecraft's SoundManager (client/sound/SoundManager): keeps the sounds playing (they never end on their own).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();
    private final List<class_1113> played = new ArrayList<>();

    public void method_4873(class_1113 sound) { // play
        playing.add(sound);
        played.add(sound);
    }

    public void method_4870(class_1113 sound) { playing.removeIf(s -> s == sound); } // stop

    public void method_4881() { playing.clear(); } // stopAll

    /** The sounds playing now, oldest first. */
    public List<class_1113> playing() { return playing; }

    /** Every sound ever played, oldest first. */
    public List<class_1113> played() { return played; }
}
