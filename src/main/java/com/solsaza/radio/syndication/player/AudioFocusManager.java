/*
 * Requests music audio focus on construction and turns each later focus change into a pause or
 * start broadcast for this app's package. The pausedByUs flag lets regained focus resume playback
 * after a focus-loss pause, even if shouldPlay() has turned false by then.
 */
package com.solsaza.radio.syndication.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
	private boolean pausedByUs = false;

	private final PlayerService playerService;
	private final AudioManager audioManager;

	AudioFocusManager(PlayerService playerService) {
		this.playerService = playerService;
		audioManager = (AudioManager) playerService.getSystemService(Context.AUDIO_SERVICE);
		if(audioManager != null) {
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (playerService.shouldPlay() || pausedByUs) {
			// Android's focus-loss codes, ducking included, are negative and its gain codes
			// positive, so any loss pauses and any gain resumes.
			if (focusChange <= 0) {
				pausedByUs = true;
				playerService.sendBroadcast(new Intent(IntentActions.PAUSE_PLAYER).setPackage(playerService.getPackageName()));
			} else {
				pausedByUs = false;
				playerService.sendBroadcast(new Intent(IntentActions.START_PLAYER).setPackage(playerService.getPackageName()));
			}
		}
	}

	public void abandon() {
		audioManager.abandonAudioFocus(this);
	}
}
