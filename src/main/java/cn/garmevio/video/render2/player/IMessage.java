package cn.garmevio.video.render2.player;

/**
 * Marks a player that runs its commands as numbered messages on its own thread; the numbers are the
 * cases of the player's handler.
 */
public interface IMessage {
}
