/*
 * Shows one story passed in the launching intent's extras ("name" as the title, "content" as HTML
 * body, "link" for audio), lets the reader resize the text and toggle a night overlay, and plays
 * the story's audio. A background thread sets the player's source, preferring a copy in the app's
 * files directory, prepares it, then posts LOAD with the outcome to the main-thread handler. While
 * the screen is resumed, a timer posts TIME every 200 ms so the handler moves the seek bar to the
 * playback position. The flags isPrepared, isPlaying and isLoaded decide which player calls the
 * handlers and the back paths may make.
 */
package org.vv.children.story;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.vv.business.GDTBanner;

public class ContentActivity extends Activity {
	/**
	 * Tracks the play/pause toggle; the progress update reads it, and completion, the back button
	 * and the back key clear it.
	 */
	boolean isPlaying = false;
	/**
	 * Text size in sp, kept between 16 and 28 by the font buttons and persisted under font_size in
	 * the config preferences.
	 */
	float fontSize=20;
	/**
	 * Set by onPrepared; seeking, the progress update and stop() all wait on it.
	 */
	boolean isPrepared=false;
	// Set on the main thread once the loader thread has finished with the player, cleared when back
	// releases it, so that onDestroy does not release it again.
	boolean isLoaded=false;
	MediaPlayer mediaPlayer;
	SeekBar seekbar;
	Button ibPlay;
	TextView tvAppTitle;
	TextView tvContent;
	Button btnFontSmall;
	Button btnFontBig;
	Button btnBack;
	Button btnDay;
	LinearLayout llMoon;
	Timer timer = null;
	TimerTask task = null;
	/**
	 * Created with the activity on the main thread, so LOAD from the loader thread and TIME from
	 * the timer thread are both handled there and may touch views.
	 */
	Handler handler = new Handler(new MyHandlerCallback());
	/**
	 * Message codes for the loader result and the progress tick; they only need to differ.
	 */
	private static final int LOAD = 4096;
	private static final int TIME=8196;

	class MyHandlerCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the loader's result: 1 when prepare() returned, 0 when setting the
			// source or preparing threw.
			case LOAD:
				// A screen left while loading releases the player only now, after prepare() ends.
				isLoaded = true;
				if (isDestroyed())
					mediaPlayer.release();
				else if (msg.arg1 == 0)
					Toast.makeText(ContentActivity.this, getString(R.string.tip6), Toast.LENGTH_LONG).show();
				break;
			case TIME:
				// Positions are read only while playing and after preparation; seek bar units are
				// milliseconds because its max is set to the duration.
				if (seekbar != null && isPlaying) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						if (isPrepared)
						    seekbar.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
				break;

			default:
				break;
			}
			return true;
		}

	}

	private Typeface mFace;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		mFace = Typeface.createFromAsset(getAssets(), "fonts/hksnt.ttf");
		final Bundle bundle = getIntent().getExtras();
		// The loader thread derives both the local file name and the remote source from link.
		final String link = bundle.getString("link");
		String name = bundle.getString("name");

		tvAppTitle = findViewById(R.id.tv_app_title);
		tvAppTitle.setTypeface(mFace);
		tvAppTitle.setText(name);
		llMoon = findViewById(R.id.ll_moon);
		btnDay = findViewById(R.id.btn_day);
		btnDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shared night flag together with the overlay and icon so that onResume
				// can restore the same state later.
				if (Commons.isNight) {
					llMoon.setVisibility(View.GONE);
					Commons.isNight = false;
					btnDay.setBackgroundResource(R.drawable.btn_sun);
				} else {
					llMoon.setVisibility(View.VISIBLE);
					Commons.isNight = true;
					btnDay.setBackgroundResource(R.drawable.btn_moon);
				}
			}
		});
		seekbar = findViewById(R.id.seekBar1);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Seeking is applied only when the finger lifts, and only after preparation, since
			// progress is in milliseconds of the prepared stream.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (isPrepared)
				    mediaPlayer.seekTo(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		tvContent = findViewById(R.id.tv_content);
		tvContent.setTypeface(mFace);
		String content = bundle.getString("content");
		tvContent.setText(Html.fromHtml(content));

		btnFontSmall = findViewById(R.id.btn_font_small);
		btnFontBig = findViewById(R.id.btn_font_big);
		btnBack = findViewById(R.id.btn_back);
		ibPlay = findViewById(R.id.ib_play);
		// A size saved by an earlier visit is applied before any button press.
		SharedPreferences sp=getSharedPreferences("config",Context.MODE_PRIVATE);
		fontSize=sp.getFloat("font_size",20);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);

		btnFontSmall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// Steps of 0.5 sp: from 20 a press gives 19.5, which is saved and applied; at
					// 16 a press gives 15.5, which is clamped back to 16 and neither saved nor
					// reapplied.
					fontSize -= 0.5f;
					if(fontSize<16.0f){
                        fontSize = 16.0f;
                    }else {
                        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putFloat("font_size", fontSize);
                        ed.apply();
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }

			}
		});

		btnFontBig.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// Mirror of the shrink button with a 28 sp ceiling: 27.5 becomes 28 and is
					// saved, while a press at 28 clamps 28.5 back without saving.
					fontSize += 0.5f;
				if(fontSize>28.0f){
                    fontSize = 28.0f;
                }else {
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putFloat("font_size", fontSize);
                    ed.apply();
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }
			}
		});

		mediaPlayer = new MediaPlayer();
		// prepare() blocks, so it runs off the main thread; the result goes back through the
		// handler rather than touching views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Keeps the slash: a link ending in /story.mp3 yields /story.mp3, which File
				// resolves as story.mp3 inside the files directory.
				String localPath=link.substring(link.lastIndexOf("/"),link.length());
				File file=new File(getFilesDir(),localPath);
				// Stays 0 if any of the three caught exceptions occurs, which makes the LOAD
				// handler show the tip6 toast.
				int prepared = 0;
				try {
					if (file.exists()) {
						mediaPlayer.setDataSource(file.getAbsolutePath());
					} else {
						mediaPlayer.setDataSource(link);
					}
					mediaPlayer.prepare();
					prepared = 1;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(LOAD, prepared, 0).sendToTarget();
			}
		}).start();

		ibPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mediaPlayer==null){
					return;
				}
				// Toggles on isPlaying rather than asking the player, so the flag and icon must
				// stay in step with the completion listener's reset.
				if (isPlaying) {
					mediaPlayer.pause();
					ibPlay.setBackgroundResource(R.drawable.btn_play);
					isPlaying = false;
				} else {
					mediaPlayer.start();
					ibPlay.setBackgroundResource(R.drawable.btn_pause);
					isPlaying = true;
				}
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlaying = false;
				// Only a loaded player is released here; one still loading is released on LOAD.
				if (mediaPlayer != null && isLoaded) {
					if (isPrepared)
						mediaPlayer.stop();
					mediaPlayer.release();
					isLoaded = false;
				}
				// Cleared even when the player was not released, so later seeks and progress
				// updates skip the player.
				isPrepared=false;
				finish();
				overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
			}
		});

		ibPlay.setBackgroundResource(R.drawable.btn_play);
		// Sets the seek bar range to the duration in milliseconds and enables the play button once
		// preparation completes.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepared=true;
				seekbar.setMax(mediaPlayer.getDuration());
				ibPlay.setEnabled(true);
			}
		});
		// Puts the icon, flag and seek bar back to the start, so the next press of play begins
		// again from zero.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ibPlay.setBackgroundResource(R.drawable.btn_play);
				isPlaying = false;
				seekbar.setProgress(0);
			}
		});

		new GDTBanner(this);

	}

	@Override
	protected void onResume() {
		// Reapplies the shared night flag, which may have changed on another screen while this one
		// was paused, then restarts the progress timer that onPause cancelled.
		if (Commons.isNight) {
			llMoon.setVisibility(View.VISIBLE);
			btnDay.setBackgroundResource(R.drawable.btn_moon);
		} else {
			llMoon.setVisibility(View.GONE);
			btnDay.setBackgroundResource(R.drawable.btn_sun);
		}
		startProgress();
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same release sequence as the back button; a repeat count of 0 limits it to the first
		// event of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isPlaying = false;
			if (mediaPlayer != null && isLoaded) {
				if (isPrepared)
					mediaPlayer.stop();
				mediaPlayer.release();
				isLoaded = false;
			}
			isPrepared=false;
			finish();
			overridePendingTransition(R.anim.view_move_right_show,R.anim.view_move_right_hide);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A new Timer is made on each resume, so onPause must cancel the previous one first, or two
	 * timers would both post TIME.
	 */
	private void startProgress() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(TIME);
			}
		};
		// First tick after 200 ms, then every 200 ms on the timer's own thread; only the handler
		// touches the seek bar.
		timer.schedule(task, 200, 200);
	}

	private void stopProgress() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	protected void onPause() {
		stopProgress();
		// Ticks queued before the cancel are dropped so that no update runs while paused.
		handler.removeMessages(TIME);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Also when the screen goes without the back button, as on rotation.
		if (isLoaded)
			mediaPlayer.release();
		super.onDestroy();
	}
}
