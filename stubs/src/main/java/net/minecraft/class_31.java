/*
 * Holds the clock, weather timers and spawn, and runs the weather cycle in its own tick, which
 * Minecraft runs in the server world instead.
 */
package net.minecraft;

// Stand-in for Minecraft's LevelProperties (world/level/LevelProperties): time, weather and spawn, saved in
// level.dat with the game rules.
public class class_31 implements class_5268 {
    long time, timeOfDay;
    boolean raining, thundering;
    int rainTime, thunderTime, clearWeatherTime;
    class_2338 spawn = new class_2338(0, 64, 0);

    public boolean method_156() { return raining; }
    public void method_157(boolean raining) { this.raining = raining; }
    public boolean method_203() { return thundering; }
    public void method_147(boolean thundering) { this.thundering = thundering; }
    public long method_188() { return time; }
    public long method_217() { return timeOfDay; }
    public void method_29034(long t) { timeOfDay = t; }
    public int method_145() { return thunderTime; }
    public int method_155() { return clearWeatherTime; }
    public int method_190() { return rainTime; }
    public void method_164(int t) { rainTime = t; }
    public void method_167(int t) { clearWeatherTime = t; }
    public void method_173(int t) { thunderTime = t; }

    /** One tick of the clock and the weather cycle. */
    void tick(class_5819 random) {
        time++;
        // Time of day always advances here, whereas Minecraft advances it only while the
        // doDaylightCycle rule is on.
        timeOfDay++;
        // Weather also cycles on every call, unlike Minecraft, which needs the doWeatherCycle rule
        // on.
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            thunderTime = thundering ? 0 : 1;
            rainTime = raining ? 0 : 1;
            thundering = false;
            raining = false;
            return;
        }
        if (thunderTime > 0) {
            if (--thunderTime == 0) thundering = !thundering;
        } else {
            thunderTime = thundering ? 3600 + random.method_43048(12000) : 12000 + random.method_43048(168000);
        }
        if (rainTime > 0) {
            if (--rainTime == 0) raining = !raining;
        } else {
            rainTime = raining ? 12000 + random.method_43048(12000) : 12000 + random.method_43048(168000);
        }
    }

    public class_2487 toNbt() {
        class_2487 n = new class_2487();
        n.method_10544("Time", time);
        n.method_10544("DayTime", timeOfDay);
        n.method_10556("raining", raining);
        n.method_10556("thundering", thundering);
        n.method_10569("rainTime", rainTime);
        n.method_10569("thunderTime", thunderTime);
        n.method_10569("clearWeatherTime", clearWeatherTime);
        n.method_10569("SpawnX", spawn.method_10263());
        n.method_10569("SpawnY", spawn.method_10264());
        n.method_10569("SpawnZ", spawn.method_10260());
        return n;
    }

    public void readNbt(class_2487 n) {
        time = n.method_10537("Time");
        timeOfDay = n.method_10537("DayTime");
        raining = n.method_10577("raining");
        thundering = n.method_10577("thundering");
        rainTime = n.method_10550("rainTime");
        thunderTime = n.method_10550("thunderTime");
        clearWeatherTime = n.method_10550("clearWeatherTime");
        spawn = new class_2338(n.method_10550("SpawnX"), n.method_10550("SpawnY"), n.method_10550("SpawnZ"));
    }
}
