package com.tallania.news.player;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.news.helper.Util;

import java.io.IOException;

/**
 * Plays one audio url. The activity moves the seek bar; this shows the buffered part on it and
 * the total time on the label.
 */
public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener {

	public MediaPlayer mediaPlayer = new MediaPlayer();
	private final SeekBar mSeekBar;
	private final TextView mDuration;
	private boolean mPrepared;

	public MusicPlayer(SeekBar seekBar, TextView duration) {
		mSeekBar = seekBar;
		mDuration = duration;
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	/**
	 * Prepares url without starting it.
	 */
	public void playUrl(String url) {
		try {
			mPrepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mPrepared = true;
			mDuration.setText(Util.stringForTime(mediaPlayer.getDuration()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts once a url is prepared.
	 */
	public void play() {
		if (mPrepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Releases the player, which also stops it.
	 */
	public void stop() {
		mediaPlayer.release();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
	}
}
