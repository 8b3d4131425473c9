// Stand-in for Lost Trinkets' player mixin: puts PlayerData on the server player, saves it with the player and
// ticks it.
package guivnf.losttrinkets.mixin;

import guivnf.losttrinkets.api.player.IPlayerDataHolder;
import guivnf.losttrinkets.api.player.PlayerData;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerMixin implements IPlayerDataHolder {
    @Unique
    private final PlayerData losttrinkets$data = new PlayerData();

    @Override
    public PlayerData getPlayerData() { return losttrinkets$data; }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void losttrinkets$tick(CallbackInfo ci) { losttrinkets$data.tick((class_3222) (Object) this); }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void losttrinkets$write(class_2487 nbt, CallbackInfo ci) {
        class_2487 data = new class_2487();
        losttrinkets$data.write(data);
        nbt.method_10566("LostTrinkets", data);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void losttrinkets$read(class_2487 nbt, CallbackInfo ci) { losttrinkets$data.read(nbt.method_10562("LostTrinkets")); }
}
