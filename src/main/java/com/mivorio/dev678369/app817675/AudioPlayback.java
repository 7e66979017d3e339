/*
 * Playback states as a nested enum, declared in order from Preparing to Stopped.
 */
package com.mivorio.dev678369.app817675;

public final class AudioPlayback {

    public enum State {
        Preparing, Playing, Paused, Stopped
    }
}
