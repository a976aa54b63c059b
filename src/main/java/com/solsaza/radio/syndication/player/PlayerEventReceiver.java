/*
 * Routes each received action to one of two callbacks: player commands go to the service side,
 * state and audio-session events go to the UI side, and loaded metadata goes to both. Either
 * callback may be null, so a holder can pass only the side it implements. Events arrive only
 * between startListening and stopListening.
 */
package com.solsaza.radio.syndication.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.solsaza.radio.syndication.domain.StreamMeta;

/**
 * Receives player broadcasts and forwards them to the UI and service callbacks
 */
@SuppressWarnings("unused")
public class PlayerEventReceiver extends BroadcastReceiver {

	private final UiCallback uiCallback;
	private final ServiceCallback serviceCallback;

	public PlayerEventReceiver(final UiCallback uiCallback, final ServiceCallback serviceCallback) {
		this.uiCallback = uiCallback;
		this.serviceCallback = serviceCallback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleAction(intent.getAction(), intent);
	}

	private void handleAction(String intentAction, Intent intent) {
		// Intents without an action are ignored, and actions with no case below have no effect.
		if(intentAction == null)
			return;
		switch(intentAction) {
			case IntentActions.PAUSE_PLAYER:
				if(serviceCallback != null)
					serviceCallback.pausePlayer();
				break;
			case IntentActions.START_PLAYER:
				if(serviceCallback != null)
					serviceCallback.startPlayer();
				break;
			case IntentActions.STOP_PLAYER:
				if(serviceCallback != null)
					serviceCallback.stopPlayer();
				break;
			case IntentActions.START_TIMER:
				if(serviceCallback != null)
					serviceCallback.onStartTimer(intent.getIntExtra("time", -1));
				break;
			case IntentActions.STOP_TIMER:
				if(serviceCallback != null)
					serviceCallback.onStopTimer();
				break;

			case IntentActions.STATE_PLAYING:
				if(uiCallback != null)
					uiCallback.statePlaying();
				break;
			case IntentActions.STATE_PAUSED:
				if(uiCallback != null)
					uiCallback.playerPaused();
				break;
			case IntentActions.STATE_ERROR:
				if(uiCallback != null)
					uiCallback.playerError();
				break;
			case IntentActions.STATE_BUFFERING:
				if(uiCallback != null)
					uiCallback.playerBuffering();
				break;
			case IntentActions.STATE_STOPPED:
				if(uiCallback != null)
					uiCallback.playerStopped();
				break;
			case IntentActions.SEND_AUDIO_ID:
				if(uiCallback != null)
					uiCallback.onAudioSessionId(intent.getIntExtra("sessionId", -1));
				break;
			case IntentActions.META_LOADED:
				String url = intent.getStringExtra("url");
				StreamMeta meta = (StreamMeta) intent.getSerializableExtra("meta");
				// Metadata is forwarded only when both the URL and the StreamMeta are present.
				if(url != null && meta != null) {
					if(uiCallback != null)
						uiCallback.metaUpdated(url, meta);
					if(serviceCallback != null)
						serviceCallback.metaUpdated(url, meta);
				}
				break;
		}
	}


	/**
	 * Only actions added to this filter reach onReceive, so a new action needs both a case in
	 * handleAction and an entry here.
	 */
	public void startListening(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IntentActions.START_PLAYER);
		intentFilter.addAction(IntentActions.PAUSE_PLAYER);
		intentFilter.addAction(IntentActions.STOP_PLAYER);
		intentFilter.addAction(IntentActions.STATE_PLAYING);
		intentFilter.addAction(IntentActions.STATE_PAUSED);
		intentFilter.addAction(IntentActions.STATE_ERROR);
		intentFilter.addAction(IntentActions.STATE_BUFFERING);
		intentFilter.addAction(IntentActions.SEND_AUDIO_ID);
		intentFilter.addAction(IntentActions.STATE_STOPPED);
		intentFilter.addAction(IntentActions.START_TIMER);
		intentFilter.addAction(IntentActions.STOP_TIMER);
		intentFilter.addAction(IntentActions.META_LOADED);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	public void stopListening(Context context) {
		try {
			// unregisterReceiver throws when the receiver is not registered. Catching that lets
			// stopListening be called twice, or before startListening, without failing.
			context.unregisterReceiver(this);
		} catch(Exception e){
			// do nothing.
		}
	}

	/**
	 * With no handler argument, registerReceiver delivers onReceive on the main thread, so these
	 * callbacks run there.
	 */
	public interface UiCallback {
		void statePlaying();
		void playerPaused();
		void playerError();
		void playerBuffering();
		void playerStopped();
		void onAudioSessionId(int sessionId);
		void metaUpdated(String url, StreamMeta meta);
	}

	public interface ServiceCallback {
		void pausePlayer();
		void startPlayer();
		void stopPlayer();
		void onStartTimer(int time);
		void onStopTimer();
		void metaUpdated(String url, StreamMeta meta);
	}
}
