// Stand-in for Lost Trinkets' PlayerData: a player's trinkets (by id), saved with the player, and a sync request
// served on the player's next tick.
package guivnf.losttrinkets.api.player;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class PlayerData {
    private final List<String> trinkets = new ArrayList<>();
    private boolean sync;

    public List<String> getTrinkets() { return trinkets; }

    public void setSync(boolean sync) { this.sync = sync; }

    public void write(class_2487 nbt) {
        for (int i = 0; i < trinkets.size(); i++) nbt.method_10582(String.valueOf(i), trinkets.get(i));
    }

    /** Adds the saved trinkets to the ones held. */
    public void read(class_2487 nbt) {
        for (int i = 0; nbt.method_10545(String.valueOf(i)); i++) trinkets.add(nbt.method_10558(String.valueOf(i)));
    }

    public void tick(class_3222 player) {
        if (!sync) return;
        sync = false;
        ServerPlayNetworking.send(player, new class_2960("losttrinkets", "sync"), new class_2540(Unpooled.buffer()).method_10804(trinkets.size()));
    }
}
