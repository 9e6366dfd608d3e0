/*
 * Synthesizes a tune as 16-bit mono PCM sine tones and streams it to an AudioTrack on the ring
 * stream. play() blocks its caller, filling buf and handing it to the track through flush(); once
 * all samples are written it sets a notification marker at the total sample count, and reaching it
 * calls stop(). stop() may also come from another thread: it ends the write loops through the
 * stopped flag, releases the track, restores any audio settings that play() forced and notifies
 * the listener. syncObj guards stopped, audioTrack and the restore fields.
 */
package syvario.vmp.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class TonePlayer {


	private static final String TAG = "AlarmRulesManager";


	private Object syncObj = new Object();
	private Context context;
	private int volume;
	private short[] tune;
	private int loopsCount;
	private boolean forceVolume;

	// Track settings

	private AudioTrack audioTrack = null;

	// Player data

	private short[] buf;
	private int bufSize;
	private int bufOffs;
	private int totalSamples;

	// State

	private boolean stopped = false;

	/**
	 * Record what play() changed when forcing volume, so stop() can undo only those changes.
	 */
	private boolean deforcedSpeakerOff = false;
	private int forcedVolume = -1;
	private Integer deforcedVolume = null;
	private Integer deforcedRingerMode = null;


	public static interface OnStoppedListener {
		public void stopped(TonePlayer player);
	}

	private OnStoppedListener onStoppedListener = null; 

	public void setOnStoppedListener(OnStoppedListener l) {
		onStoppedListener = l;
	}


	public TonePlayer(
			Context context,
			int volume, // in percent
			short[] tune,
			int loopsCount,
			boolean forceVolume
		) {
		this.context = context;
		this.volume = volume;
		this.tune = tune;
		this.loopsCount = loopsCount;
		this.forceVolume = forceVolume;
	}

	/**
	 * The write runs under syncObj, so stop() cannot release the track in the middle of it;
	 * totalSamples later becomes the end marker.
	 */
	private void flush() {
		synchronized (syncObj) {
			if (audioTrack != null) {
				audioTrack.write(buf, 0, bufOffs);
			}
		}
		totalSamples += bufOffs;
		bufOffs = 0;
	}

	/**
	 * Listener exceptions are swallowed so stop() and play() complete.
	 */
	private void notifyStopped() {
		if (onStoppedListener != null) {
			try {
				onStoppedListener.stopped(this);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Blocks until every sample is written or the player is stopped; tune holds pairs of frequency
	 * in Hz and duration in ms.
	 */
	public void play() {
		// Nothing playable: marks the player stopped and notifies at once.
		if ((loopsCount <= 0) || (tune == null) || (tune.length < 2)) {
			synchronized (syncObj) {
				stopped = true;
			}
			notifyStopped();
			return;
		}

		final int tunesCount = tune.length / 2;
		final int sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_RING);
		int loop, tuneIndex, samples, freq, tuneOffs;
		float angle, inc;
		int sampleMaxValue = 32767;

		synchronized (syncObj) {
			// If stop() already ran, returns without a second notification.
			if (stopped) {
				return;
			}

			if (forceVolume) {
				AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

				// Set speakerphone mode.
				try {
					if (!am.isSpeakerphoneOn()) {
						am.setSpeakerphoneOn(true);
						deforcedSpeakerOff = true;
					}
				} catch (Exception ex) {
					AppLog.e(TAG, "Cannot set speakerphone mode", ex);
				}

				// Force RINGER_MODE_NORMAL
				try {
					int currMode = am.getRingerMode();
					if (currMode != AudioManager.RINGER_MODE_NORMAL) {
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						deforcedRingerMode = currMode;
					}
				} catch (Exception ex) {
					AppLog.e(TAG, "Cannot set ringer mode", ex);
				}

				// Raise the ring volume to 70% of its maximum
				try {
					int targetVolume;
					{
						// The forced level is 70% of the maximum, truncated, e.g. a maximum of 7
						// gives (int)(70 * 0.07) = 4; the volume is only raised, never lowered.
						float vol = am.getStreamMaxVolume(AudioManager.STREAM_RING);
						vol = vol / 100f;
						forcedVolume = (int)(70f * vol);

						targetVolume = am.getStreamVolume(AudioManager.STREAM_RING);
						if (targetVolume < 0) {
							targetVolume = 0;
						}
						if (targetVolume < forcedVolume) {
							am.setStreamVolume(AudioManager.STREAM_RING, forcedVolume, 0);
							deforcedVolume = targetVolume;
						}

						// Unmute the ring stream
						am.setStreamMute(AudioManager.STREAM_RING, false);
					}
				} catch (Exception ex) {
					AppLog.e(TAG, "Cannot set ringer volume", ex);
				}

			}

			int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// getMinBufferSize is in bytes, and each 16-bit sample takes two, so this is the
			// buffer length in samples.
			bufSize = minBufferSize / 2;
			buf = new short[bufSize];
			bufOffs = 0;
			totalSamples = 0;

			audioTrack = new AudioTrack(
					AudioManager.STREAM_RING,
					sampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					minBufferSize,
					AudioTrack.MODE_STREAM);
			audioTrack.setStereoVolume(volume / 100f, volume / 100f);
			// The marker set after the last write fires when playback reaches the end, which stops
			// the player and releases the track.
			audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
				@Override
				public void onPeriodicNotification(AudioTrack track) {
				}

				@Override
				public void onMarkerReached(AudioTrack track) {
					stop();
				}
			});

			audioTrack.play();
		}

		for (loop = 0; canWriteSamples() && (loop < loopsCount); ++loop) {
			for (tuneIndex = 0, tuneOffs = 0; canWriteSamples() && (tuneIndex < tunesCount); ++tuneIndex) {
				freq = (int)tune[tuneOffs++] & 0xffff;
				// Duration in ms becomes a sample count, e.g. 500 ms at 44100 Hz gives 22050
				// samples; masking with 0xffff reads both values as unsigned.
				samples = ((int)tune[tuneOffs++] & 0xffff) * sampleRate / 1000;
				if (freq > 0) {
					// Phase step per sample; angle restarts at 0 for each tone, so every tone
					// starts at zero amplitude.
					inc = (float)(2.0f * Math.PI * (float)freq / sampleRate);
					angle = 0;
					for (int i = 0; i < samples; ++i) {
						buf[bufOffs++] = (short)(sampleMaxValue * Math.sin(angle));
						if (bufOffs >= bufSize) {
							flush();
						}
						angle += inc;
					}
				} else {
					// A frequency of 0 writes silence for the given duration.
					for (int i = 0; i < samples; i++) {
						buf[bufOffs++] = 0;
						if (bufOffs >= bufSize) {
							flush();
						}
					}
				}
			}
		}
		if (bufOffs > 0) {
			flush();
		}
		synchronized (syncObj) {
			// The track is released when playback was stopped meanwhile
			if (audioTrack != null) {
				// Skipped when stop() already released the track, in which case no marker is
				// needed.
				audioTrack.setNotificationMarkerPosition(totalSamples);
			}
		}
	}

	private boolean canWriteSamples() {
		synchronized (syncObj) {
			return !stopped;
		}
	}

	/**
	 * Only the first call does any work; settings are restored only when they still hold the
	 * forced value, so changes the user made during playback are kept.
	 */
	public void stop() {
		synchronized (syncObj) {
			if (stopped) {
				return;
			}

			stopped = true;

			// Stop track
			if (audioTrack != null) {
				try {
					audioTrack.stop();
				} catch (Exception ex) {
				}
				audioTrack.release();
				audioTrack = null;
			}

			if (forceVolume) {
				AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

				// Set ringer volume back to normal
				if (deforcedVolume != null) {
					AppLog.v(TAG, "Restoring ringer volume");
					try {
						int currVolume = am.getStreamVolume(AudioManager.STREAM_RING);
						if (currVolume < 0) {
							currVolume = 0;
						}
						if (currVolume == forcedVolume) {
							am.setStreamVolume(AudioManager.STREAM_RING, deforcedVolume, 0);
						}
					} catch (Exception ex) {
						AppLog.e(TAG, "Cannot restore ringer volume", ex);
					}
					deforcedVolume = null;
				}

				// Restore ringer mode.
				if (deforcedRingerMode != null) {
					AppLog.v(TAG, "Restoring ringer mode");
					try {
						int currMode = am.getRingerMode();
						if (currMode == AudioManager.RINGER_MODE_NORMAL) {
							am.setRingerMode(deforcedRingerMode);
						}
					} catch (Exception ex) {
						AppLog.e(TAG, "Cannot restore ringer mode", ex);
					}
					deforcedRingerMode = null;
				}

				// Set speakerphone off mode back to normal.
				if (deforcedSpeakerOff) {
					AppLog.v(TAG, "Restoring speakerphone mode");
					try {
						if (am.isSpeakerphoneOn()) {
							am.setSpeakerphoneOn(false);
						}
					} catch (Exception ex) {
						AppLog.e(TAG, "Cannot restore speakerphone mode", ex);
					}
					deforcedSpeakerOff = false;
				}
			}
		}
		notifyStopped();
	}

	public void release() {
		stop();
	}

}
