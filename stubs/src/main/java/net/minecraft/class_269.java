// Stand-in for Minecraft's Scoreboard (scoreboard/Scoreboard): objectives with players' scores, and teams.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<String, class_268> teams = new LinkedHashMap<>();

    public Collection<class_266> method_1151() { return objectives.values(); } // getObjectives

    public Collection<class_268> method_1159() { return teams.values(); } // getTeams

    public void method_1191(class_268 team) { teams.remove(team.getName(), team); } // removeTeam

    public void method_1194(class_266 objective) { objectives.remove(objective.getName(), objective); } // removeObjective

    /**
     * Takes only a name; Minecraft's Scoreboard.addObjective also takes a criterion, display name
     * and render type.
     */
    public class_266 addObjective(String name) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        class_266 o = new class_266(name);
        objectives.put(name, o);
        return o;
    }

    public class_266 getObjective(String name) { return objectives.get(name); }

    public class_268 addTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 t = new class_268(name);
        teams.put(name, t);
        return t;
    }

    public class_268 getTeam(String name) { return teams.get(name); }

    public void addPlayerToTeam(String player, class_268 team) {
        for (class_268 t : teams.values()) t.players.remove(player);
        team.players.add(player);
    }

    public void setScore(String player, class_266 objective, int score) { objective.scores.put(player, score); }

    /** Null when the player has no score for the objective. */
    public Integer getScore(String player, class_266 objective) { return objective.scores.get(player); }
}
