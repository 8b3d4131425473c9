package net.minecraft;

// Stand-in for Minecraft's ServerTask (server/ServerTask): a task queued on the server with the tick it was made in.
public class class_3738 implements Runnable {
    private final int creationTicks;
    private final Runnable runnable;

    public class_3738(int creationTicks, Runnable runnable) {
        this.creationTicks = creationTicks;
        this.runnable = runnable;
    }

    public int method_16338() { return creationTicks; } // getCreationTicks

    public void run() { runnable.run(); }
}
