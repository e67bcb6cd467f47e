// Replacement for JiaoZi player's JZVideoPlayerStandard, on the served JZVideoPlayer: plain controls, a title switch, live mode and a state listener.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JZVideoPlayerStandard extends JZVideoPlayer {
	public ImageView thumbImageView;
	private TextView titleTextView;
	private View backButton, loading, retryLayout;
	private onStateListener stateListener;

	public interface onStateListener {
		void onPlaying();

		void onComplete();
	}

	public JZVideoPlayerStandard(Context c) {
		super(c);
	}

	public JZVideoPlayerStandard(Context c, AttributeSet a) {
		super(c, a);
	}

	@Override
	public int getLayoutId() {
		return R.layout.jz_layout_standard;
	}

	@Override
	public void init(Context c) {
		super.init(c);
		thumbImageView = findViewById(R.id.thumb);
		titleTextView = findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		loading = findViewById(R.id.loading);
		retryLayout = findViewById(R.id.retry_layout);
		// The library's standard player shows this thin bar while its controls are hidden; here it
		// stays gone.
		findViewById(R.id.bottom_progress).setVisibility(GONE);
		thumbImageView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		findViewById(R.id.retry_btn).setOnClickListener(this);
	}

	// objects[0] is the title.
	@Override
	public void setUp(Object[] urls, int index, int screen, Object... objects) {
		super.setUp(urls, index, screen, objects);
		if (objects.length > 0)
			titleTextView.setText(String.valueOf(objects[0]));
		boolean full = currentScreen == SCREEN_WINDOW_FULLSCREEN;
		fullscreenButton.setImageResource(full ? R.drawable.jz_shrink : R.drawable.jz_enlarge);
		backButton.setVisibility(full ? VISIBLE : GONE);
	}

	public void setShowTitle(boolean show) {
		titleTextView.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	// A live stream has no seek bar and no duration.
	public void setIsLive(boolean live) {
		progressBar.setVisibility(live ? GONE : VISIBLE);
		totalTimeTextView.setVisibility(live ? GONE : VISIBLE);
	}

	public void setStateListener(onStateListener l) {
		stateListener = l;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.thumb && currentState == CURRENT_STATE_NORMAL) {
			startButton.performClick();
		} else if (id == R.id.retry_btn) {
			onStateNormal();
			startButton.performClick();
		} else if (id == R.id.back) {
			backPress();
		} else {
			super.onClick(v);
		}
	}

	// No mobile-network warning: play at once.
	@Override
	public void showWifiDialog() {
		WIFI_TIP_DIALOG_SHOWED = true;
		startVideo();
	}

	@Override
	public void onStateNormal() {
		super.onStateNormal();
		ui(false, R.drawable.jz_click_play_selector, false, true, false);
	}

	@Override
	public void onStatePreparing() {
		super.onStatePreparing();
		ui(false, 0, true, true, false);
	}

	@Override
	public void onStatePlaying() {
		super.onStatePlaying();
		ui(true, R.drawable.jz_click_pause_selector, false, false, false);
		if (stateListener != null)
			stateListener.onPlaying();
	}

	@Override
	public void onStatePause() {
		super.onStatePause();
		ui(true, R.drawable.jz_click_play_selector, false, false, false);
	}

	@Override
	public void onStateError() {
		super.onStateError();
		ui(false, 0, false, true, true);
	}

	@Override
	public void onStateAutoComplete() {
		super.onStateAutoComplete();
		ui(false, R.drawable.jz_click_replay_selector, false, true, false);
		if (stateListener != null)
			stateListener.onComplete();
	}

	// startImage 0 hides the start button.
	private void ui(boolean bar, int startImage, boolean load, boolean thumb, boolean retry) {
		// Controls are set once for each state here, and no timer hides them after a few seconds
		// as in the library's standard player.
		bottomContainer.setVisibility(bar ? VISIBLE : INVISIBLE);
		startButton.setVisibility(startImage == 0 ? INVISIBLE : VISIBLE);
		if (startImage != 0)
			startButton.setImageResource(startImage);
		loading.setVisibility(load ? VISIBLE : INVISIBLE);
		thumbImageView.setVisibility(thumb ? VISIBLE : INVISIBLE);
		retryLayout.setVisibility(retry ? VISIBLE : GONE);
	}
}
