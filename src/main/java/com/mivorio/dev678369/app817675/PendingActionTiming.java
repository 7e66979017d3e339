package com.mivorio.dev678369.app817675;

/**
 * When InterstitialHelperBase runs the action it was handed while an ad is pending.
 */
public final class PendingActionTiming {

    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FINISH = 3;
}
