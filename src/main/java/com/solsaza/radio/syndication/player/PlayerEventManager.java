/*
 * Sends each player event as a broadcast limited to this app's package, using the action names and
 * extra keys ("sessionId", "time", "url", "meta") that PlayerEventReceiver reads back.
 */
package com.solsaza.radio.syndication.player;

import android.content.Context;
import android.content.Intent;

import com.solsaza.radio.syndication.domain.StreamMeta;

public final class PlayerEventManager {

	private final Context context;

	public PlayerEventManager(Context context) {
		this.context = context;
	}

	private void broadcast(Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void playerStarted() {
		broadcast(new Intent(IntentActions.STATE_PLAYING));
	}

	public void playerPaused() {
		broadcast(new Intent(IntentActions.STATE_PAUSED));
	}

	public void playerError() {
		broadcast(new Intent(IntentActions.STATE_ERROR));
	}

	public void playerBuffering() {
		broadcast(new Intent(IntentActions.STATE_BUFFERING));
	}

	/**
	 * Sends the STOP_PLAYER command, which the receiver hands to the service callback, unlike the
	 * STATE_ events, which go to the UI.
	 */
	public void stopPlayer() {
		broadcast(new Intent(IntentActions.STOP_PLAYER));
	}

	public void sendAudioId(int sessionId) {
		Intent intent = new Intent(IntentActions.SEND_AUDIO_ID);
		intent.putExtra("sessionId", sessionId);
		broadcast(intent);
	}

	public void playerStopped() {
		broadcast(new Intent(IntentActions.STATE_STOPPED));
	}

	public void stopTimer() {
		broadcast(new Intent(IntentActions.TIMER_KILLED));
	}

	public void updateTime(long time) {
		Intent data = new Intent(IntentActions.TIMER_UPDATE);
		// Milliseconds become whole seconds by truncating division, so 90500 is sent as 90, as a
		// long extra.
		data.putExtra("time", time / 1000);
		broadcast(data);
	}

	public void updateMeta(StreamMeta meta, String stream) {
		// A null meta sends nothing.
		if (meta != null) {
			Intent data = new Intent(IntentActions.META_LOADED);
			data.putExtra("url", stream);
			data.putExtra("meta", meta);
			broadcast(data);
		}
	}
}
