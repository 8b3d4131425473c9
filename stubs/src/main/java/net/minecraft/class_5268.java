package net.minecraft;

// Stand-in for Minecraft's ServerWorldProperties (world/level/ServerWorldProperties).
public interface class_5268 extends class_5217 {
    int method_145(); // getThunderTime

    void method_147(boolean thundering); // setThundering

    int method_155(); // getClearWeatherTime

    void method_164(int time); // setRainTime

    void method_167(int time); // setClearWeatherTime

    void method_173(int time); // setThunderTime

    int method_190(); // getRainTime

    void method_29034(long time); // setTimeOfDay
}
