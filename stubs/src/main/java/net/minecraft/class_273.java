// Stand-in for Minecraft's ScoreboardState (scoreboard/ScoreboardState): reads and writes a scoreboard as NBT.
package net.minecraft;

import java.util.Map;

public class class_273 extends class_18 {
    private final class_269 scoreboard;

    public class_273(class_269 scoreboard) { this.scoreboard = scoreboard; }

    /**
     * Only objective names, scores and team names with their players are read in this stub; the
     * game's ScoreboardState also reads objective criteria, display names, team options and
     * display slots.
     */
    public class_273 method_32481(class_2487 nbt) { // readNbt
        class_2499 objectives = nbt.method_10554("Objectives", 10);
        for (int i = 0; i < objectives.size(); i++) {
            String name = objectives.method_10602(i).method_10558("Name");
            if (scoreboard.getObjective(name) == null) scoreboard.addObjective(name);
        }
        class_2499 scores = nbt.method_10554("PlayerScores", 10);
        for (int i = 0; i < scores.size(); i++) {
            class_2487 s = scores.method_10602(i);
            class_266 o = scoreboard.getObjective(s.method_10558("Objective"));
            if (o != null) scoreboard.setScore(s.method_10558("Name"), o, s.method_10550("Score"));
        }
        class_2499 teams = nbt.method_10554("Teams", 10);
        for (int i = 0; i < teams.size(); i++) {
            class_2487 t = teams.method_10602(i);
            class_268 team = scoreboard.getTeam(t.method_10558("Name"));
            if (team == null) team = scoreboard.addTeam(t.method_10558("Name"));
            class_2499 players = t.method_10554("Players", 8);
            for (int j = 0; j < players.size(); j++) scoreboard.addPlayerToTeam(players.method_10608(j), team);
        }
        return this;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) { // writeNbt
        class_2499 objectives = new class_2499();
        class_2499 scores = new class_2499();
        for (class_266 o : scoreboard.method_1151()) {
            class_2487 on = new class_2487();
            on.method_10582("Name", o.getName());
            objectives.add(on);
            for (Map.Entry<String, Integer> e : o.scores.entrySet()) {
                class_2487 s = new class_2487();
                s.method_10582("Name", e.getKey());
                s.method_10582("Objective", o.getName());
                s.method_10569("Score", e.getValue());
                scores.add(s);
            }
        }
        class_2499 teams = new class_2499();
        for (class_268 t : scoreboard.method_1159()) {
            class_2487 tn = new class_2487();
            tn.method_10582("Name", t.getName());
            class_2499 players = new class_2499();
            for (String p : t.getPlayerList()) players.add(class_2519.method_23256(p));
            tn.method_10566("Players", players);
            teams.add(tn);
        }
        nbt.method_10566("Objectives", objectives);
        nbt.method_10566("PlayerScores", scores);
        nbt.method_10566("Teams", teams);
        return nbt;
    }
}
