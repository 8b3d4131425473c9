// Stand-in for Minecraft's LivingEntity (entity/LivingEntity): health, damage and death (with Fabric's
// ALLOW_DAMAGE / ALLOW_DEATH / AFTER_DEATH hooks), status effects, attackers, sleeping, gravity and falls.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private float health;
    private boolean dead;
    private float lastDamageTaken;
    private class_1309 attacker, attacking;
    private int lastAttackedTime, lastAttackTime;
    private class_1657 attackingPlayer;
    private int playerHitTimer;
    private int stuckArrowCount, stingerCount;
    private class_2338 sleepingPosition;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final class_1799[] handItems = {class_1799.field_8037, class_1799.field_8037};
    public int field_6213; // deathTime
    public int field_6235; // hurtTime

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        health = method_6063();
    }

    @Override
    protected void method_5693() { }

    public float method_6032() { return health; } // getHealth

    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); } // setHealth

    /**
     * Fixed at 20 here, though cats and wolves override it; Minecraft reads the max health
     * attribute instead.
     */
    public float method_6063() { return 20.0F; } // getMaxHealth

    public boolean method_29504() { return health <= 0; } // isDead

    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); } // isAlive

    @Override
    public boolean method_5863() { return !method_31481(); } // canHit

    public class_5819 method_6051() { return method_37908().field_9229; } // getRandom

    public class_1799 method_5998(class_1268 hand) { return handItems[hand.ordinal()]; } // getStackInHand

    public void method_6122(class_1268 hand, class_1799 stack) { handItems[hand.ordinal()] = stack; } // setStackInHand

    // Damage and death

    public boolean method_5643(class_1282 source, float amount) { // damage
        if (method_37908().field_9236) return false;
        if (isInvulnerableTo(source) || method_29504()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (method_6113()) wakeUp();
        if (field_6008 > 10) {
            // still in the hurt cooldown: only the part above the last hit counts
            if (amount <= lastDamageTaken) return false;
            applyDamage(amount - lastDamageTaken);
            lastDamageTaken = amount;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
            applyDamage(amount);
            field_6235 = 10;
        }
        class_1297 by = source.method_5529();
        if (by instanceof class_1309 living) method_6015(living);
        if (by instanceof class_1657 player) method_29505(player);
        if (method_29504()) {
            if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                if (method_29504()) method_6033(1.0F);
                return true;
            }
            method_6078(source);
        }
        return true;
    }

    /**
     * Takes the raw amount straight off health: unlike Minecraft, no armor, protection, resistance
     * or absorption reduces it, so a first hit of 6 on 20 health leaves 14.
     */
    protected void applyDamage(float amount) { method_6033(health - amount); }

    /**
     * Only sets the dead flag, calls dropInventory and fires AFTER_DEATH; Minecraft also drops
     * loot and experience and credits the killer here.
     */
    public void method_6078(class_1282 source) { // onDeath
        if (method_31481() || dead) return;
        dead = true;
        dropInventory();
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    protected void dropInventory() { }

    @Override
    public void method_5768() { method_5643(method_48923().outOfWorld(), Float.MAX_VALUE); } // kill

    @Override
    protected void tickInVoid() { method_5643(method_48923().outOfWorld(), 4.0F); }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { // handleFallDamage
        // A 7-block fall at multiplier 1 gives ceil(4) = 4 damage; Minecraft also subtracts the
        // Jump Boost level, which this stub does not count.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
        if (damage <= 0) return false;
        method_5643(source, damage);
        return true;
    }

    // Attackers

    public class_1309 method_6065() { return attacker; } // getAttacker

    public void method_6015(class_1309 attacker) { // setAttacker
        this.attacker = attacker;
        lastAttackedTime = field_6012;
    }

    public int method_6117() { return lastAttackedTime; } // getLastAttackedTime

    public class_1309 method_6052() { return attacking; } // getAttacking

    public void method_6114(class_1297 target) { // onAttacking
        attacking = target instanceof class_1309 living ? living : null;
        lastAttackTime = field_6012;
    }

    public void method_29505(class_1657 player) { // setAttacking
        attackingPlayer = player;
        playerHitTimer = field_6012;
    }

    public void method_6097(int count) { stuckArrowCount = count; } // setStuckArrowCount
    public int method_6022() { return stuckArrowCount; } // getStuckArrowCount
    public void method_21755(int count) { stingerCount = count; } // setStingerCount
    public int method_21753() { return stingerCount; } // getStingerCount

    // Status effects

    public Collection<class_1293> method_6026() { return effects.values(); } // getStatusEffects

    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); } // hasStatusEffect

    public boolean method_6092(class_1293 effect) { // addStatusEffect
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (old.method_5578() > effect.method_5578()
                || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6012() { // clearStatusEffects
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // Sleeping

    public boolean method_6113() { return sleepingPosition != null; } // isSleeping

    public void sleep(class_2338 pos) {
        sleepingPosition = pos;
        method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.6875, pos.method_10260() + 0.5);
    }

    public void wakeUp() { sleepingPosition = null; }

    // Ticking

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_31481()) return;
        if (field_6008 > 0) field_6008--;
        if (field_6235 > 0) field_6235--;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        effects.values().removeIf(e -> !e.tick());
        if (!method_37908().field_9236 && !(this instanceof class_1657) && !method_5740() && !method_6113() && !field_5960) {
            class_243 v = method_18798();
            // Air drag 0.91 applies on the ground too, whereas Minecraft multiplies by the block's
            // slipperiness there (0.6 × 0.91 for most blocks), so mobs slide farther in this stub.
            method_18799(new class_243(v.field_1352 * 0.91, (v.field_1351 - 0.08) * 0.98, v.field_1350 * 0.91));
            v = method_18798();
            move(v.field_1352, v.field_1351, v.field_1350);
        }
        if (method_29504() && ++field_6213 >= 20 && !(this instanceof class_1657) && !method_37908().field_9236) {
            method_5650(class_5529.field_26998);
        }
    }

    // NBT

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        nbt.method_10548("Health", health);
        nbt.method_10569("HurtTime", field_6235);
        nbt.method_10569("HurtByTimestamp", lastAttackedTime);
        nbt.method_10569("DeathTime", field_6213);
        if (!effects.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1293 e : effects.values()) list.add(e.writeNbt(new class_2487()));
            nbt.method_10566("active_effects", list);
        }
        if (sleepingPosition != null) {
            nbt.method_10569("SleepingX", sleepingPosition.method_10263());
            nbt.method_10569("SleepingY", sleepingPosition.method_10264());
            nbt.method_10569("SleepingZ", sleepingPosition.method_10260());
        }
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        if (nbt.method_10573("Health", 99)) method_6033(nbt.method_10583("Health"));
        if (health > 0) dead = false;
        field_6235 = nbt.method_10550("HurtTime");
        lastAttackedTime = nbt.method_10550("HurtByTimestamp");
        field_6213 = nbt.method_10550("DeathTime");
        effects.clear();
        class_2499 list = nbt.method_10554("active_effects", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1293 e = class_1293.fromNbt(list.method_10602(i));
            if (e != null) effects.put(e.method_5579(), e);
        }
        sleepingPosition = nbt.method_10573("SleepingX", 99) ? new class_2338(nbt.method_10550("SleepingX"),
                nbt.method_10550("SleepingY"), nbt.method_10550("SleepingZ")) : null;
    }
}
