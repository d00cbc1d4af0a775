/*
 * Declares the one playback state, Paused, that audio code may report.
 */
package com.mivorio.dev230101.app312265;

/**
 * The playback states an audio service reports; nothing in this app plays audio.
 */
public abstract class AudioServiceBase {

    public enum PlaybackStateBase {
        Paused
    }
}
