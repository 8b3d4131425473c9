// Stand-in for Lost Trinkets' IPlayerDataHolder: the player holds its Lost Trinkets data.
package guivnf.losttrinkets.api.player;

public interface IPlayerDataHolder {
    PlayerData getPlayerData();
}
