// Stand-in for Minecraft's CommandBossBar (entity/boss/CommandBossBar): a boss bar made by /bossbar, with an id, a value and a max.
package net.minecraft;

public class class_3002 extends class_3213 {
    private final class_2960 id;
    private int value;
    private int maxValue = 100;

    public class_3002(class_2960 id, class_2561 name) {
        super(name);
        this.id = id;
        setPercent(0f);
    }

    public class_2960 getId() { return id; }

    public int getValue() { return value; }

    public int getMaxValue() { return maxValue; }

    public void setValue(int value) {
        this.value = value;
        updatePercent();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updatePercent();
    }

    private void updatePercent() {
        setPercent(maxValue > 0 ? Math.max(0f, Math.min(1f, (float) value / maxValue)) : 0f);
    }

    /**
     * Saves only the name, value and max; the game's CommandBossBar also saves visibility, color,
     * style, its screen flags and players.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", name.getString());
        nbt.method_10569("Value", value);
        nbt.method_10569("Max", maxValue);
        return nbt;
    }

    public static class_3002 fromNbt(class_2487 nbt, class_2960 id) {
        class_3002 bar = new class_3002(id, class_2561.method_43470(nbt.method_10558("Name")));
        bar.setMaxValue(nbt.method_10550("Max"));
        bar.setValue(nbt.method_10550("Value"));
        return bar;
    }
}
