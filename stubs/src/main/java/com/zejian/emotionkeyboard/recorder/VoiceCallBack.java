package com.zejian.emotionkeyboard.recorder;

/**
 * Replacement for the emotion keyboard library's recorder callback (not served here), written
 * from its callers.
 */
public interface VoiceCallBack {
    /** A recording ended: the screen width, its length as text ("12\"") and in milliseconds. */
    void recFinish(int deviceWidth, String time, long timeLong);

    /** The recording's file, for the slot set by setFrom. */
    void voicePath(int from, String path);

    /** Playing ended by itself, for the slot set by setFrom. */
    void voicePlayFinish(int from);
}
