package com.valvarel.teltetra.player;

/**
 * Keeps the one voice player that is playing, so starting another stops it and a closing screen
 * can release it.
 */
public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();
    private MusicPlayer current;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /** Makes player the playing one, stopping the one before. */
    void setCurrent(MusicPlayer player) {
        if (current != null && current != player) {
            current.reset();
        }
        current = player;
    }

    /** Stops and frees the playing player, if any. */
    public void release() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }
}
