package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's ChunkHolder (server/world/ChunkHolder): only its watcher lookup is named.
public class class_3193 {
    // Stand-in for ChunkHolder$PlayersWatchingChunkProvider.
    public interface class_3897 {
        List<class_3222> method_17210(class_1923 pos, boolean onlyOnWatchDistanceEdge); // getPlayersWatchingChunk
    }
}
