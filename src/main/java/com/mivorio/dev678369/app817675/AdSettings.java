/*
 * Ad placements; AdLoader hands the ad service a placement's name for its banner.
 */
package com.mivorio.dev678369.app817675;

public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}
