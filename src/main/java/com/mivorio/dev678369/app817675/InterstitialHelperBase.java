/*
 * Base for interstitial ad helpers: it holds one caller action and runs it at the point set by the
 * subclass's getState timing, and it tells AdLoader each time an interstitial flow ends.
 * Subclasses decide whether an ad can show, load it and report whether one is pending. Static
 * fields hold audio playback state that the nested receiver updates.
 */
package com.mivorio.dev678369.app817675;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	static boolean playbackPending;
	static AudioItem currentAudioItem;
	boolean showEnabled = true;
	private Runnable pendingAction;

	static Context appContext;
	static AudioServiceReceiver audioReceiver;

	protected abstract boolean canShow();

	protected abstract boolean canShowIn(Activity activity);

	/**
	 * The action runs before any ad when timing is IMMEDIATE, right away when no ad is pending or
	 * timing is AFTER_SHOW, and otherwise waits for onAdClosed or onAdFinished.
	 */
	public final boolean showThen(Runnable action)
	{
		pendingAction = action;
		if (getState() == PendingActionTiming.IMMEDIATE)
		{
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		boolean showing = hasPendingAd();

		if (!showing || getState() == PendingActionTiming.AFTER_SHOW)
		{
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		return showing;
	}

	protected abstract int getState();

	protected abstract boolean isLoaded();

	protected abstract boolean hasPendingAd();

	protected abstract void load();

	protected void onHidden()
	{
	}

	protected final void onAdClosed()
	{
		if (getState() == PendingActionTiming.ON_CLOSE ||
		    getState() == PendingActionTiming.ON_CLOSE_OR_FINISH)
		{
			runPendingAction();
		}

		AdLoader.onInterstitialFinished();
	}

	/**
	 * Clearing the action after it runs means it runs at most once, even when several branches
	 * call this method.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void onAdFinished()
	{
		if (getState() == PendingActionTiming.ON_CLOSE_OR_FINISH)
			runPendingAction();

		AdLoader.onInterstitialFinished();
	}

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && "".equals(intent.getAction()))
			{
				String stateString = intent.getStringExtra("");
				// Only a Paused broadcast while playback is pending stores the item and clears the
				// flag; every other state is ignored.
				switch (AudioPlayback.State.valueOf(stateString))
				{
					case Paused:
					{
						if (InterstitialHelperBase.playbackPending)
						{
							currentAudioItem = intent.getParcelableExtra("");
							InterstitialHelperBase.playbackPending = false;
						}
						break;
					}

					case Preparing:
					case Playing:
					case Stopped:
					default:
					{
						break;
					}
				}
			}
		}
	}
}
