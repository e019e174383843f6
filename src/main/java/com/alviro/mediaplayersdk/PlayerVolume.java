package com.alviro.mediaplayersdk;

import android.content.Context;
import android.media.AudioManager;

/**
 * 控制音量
 */
public class PlayerVolume implements IPlayerVolume {
	private IPlayerVolumeChangeListener mListener;
	private AudioManager mAudioManager;
	private int VOLUME_MAX;
	private int mVolume; 
	
	public PlayerVolume(Context context,IPlayerVolumeChangeListener listener) {
		mListener = listener;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        VOLUME_MAX = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);		
	}

	@Override
	public void onVolumeSlideChange(float percent) {
		// Offsets from the volume saved when the slide began, so calls within one gesture do not
		// add up. Example: max 15, start 6, percent 0.4 gives 12; the result is clamped to 0..max.
		int volume = mVolume;
		volume += (int)(VOLUME_MAX * percent);	
        if (volume > VOLUME_MAX) {
        	volume = VOLUME_MAX;
        } else if (volume < 0) {
        	volume = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if(mListener != null){
            double p = Double.valueOf(volume)/VOLUME_MAX;
        	mListener.onVolumeChange(p);
        }
	}

	@Override
	public void onVolumeSlideOver() {
        // Saves the end volume as the base for the next slide.
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getMaxVolume() {
		return VOLUME_MAX;
	}

	@Override
	public int getCurrentVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

}
