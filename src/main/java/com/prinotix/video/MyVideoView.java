/*
 * Wraps a VideoView with a tap area, a center play/pause button and a bottom control bar holding
 * play/pause, a seek bar and a full-screen toggle, all inflated from one layout. One Handler
 * drives two timed loops. The first is a 3000 ms timeout that slides the bar away after
 * showControls; the second is a 500 ms progress tick that runs while the video plays, started by
 * onPrepared or play. Host code sets a path and calls start. It receives close, jump and
 * full-screen events through VideoControlListener, and the end of playback through its own
 * completion listener. stop resets every control and releases the player, so a new setVideoPath is
 * needed before playing again.
 */
package com.prinotix.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.prinotix.cardmaker.R;

public class MyVideoView extends RelativeLayout {

    /**
     * True while the user drags the seek bar; updateProgress then leaves the thumb alone so the
     * timer does not pull it back under the finger.
     */
    private boolean seeking = false;
    /**
     * When false, showControls does nothing and a tap on the video calls onJump instead of
     * toggling the controls.
     */
    private boolean ableShowControl = true;

    private boolean controlsShown = false;
    /**
     * Set by pause and cleared by start, play and stop; it lets callers tell a paused player from
     * a stopped one, since isPlaying is false for both.
     */
    private boolean paused = false;

    private View rootView;
    private View clickArea;
    private ImageView centerPlayPauseView;
    private LinearLayout controlLayout;
    private ImageView playPauseView;
    private SeekBar seekBar;
    private ImageView fullScreenView;

    private VideoView videoView;

    private VideoControlListener listener;
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Flipped by each tap on the full-screen button; only the button's selected state follows it
     * here, and the listener decides what full screen means.
     */
    private boolean fullScreen = false;

    /**
     * Each of the four standard view constructors runs initViews after super. By then the handler
     * field is already initialized, so the showControls call inside resetViews can post to it.
     */
    public MyVideoView(Context context) {
        super(context);
        initViews();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view itself, so the findViewById calls below search those children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_view, this, true);

        clickArea = findViewById(R.id.my_video_click);
        videoView = findViewById(R.id.my_videoview);
        centerPlayPauseView = findViewById(R.id.my_video_center_playpause_iv);
        controlLayout = findViewById(R.id.my_video_play_control_ll);
        playPauseView = findViewById(R.id.my_video_play_pause_iv);
        seekBar = findViewById(R.id.my_video_seekbar);
        fullScreenView = findViewById(R.id.my_video_full_iv);

        findViewById(R.id.my_video_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onClose();
            }
        });
        // resetViews only sets icons and a disabled seek bar, and it runs before setupListeners,
        // so no listener fires during setup.
        resetViews();

        setupListeners();
    }

    /**
     * Puts every control in its not-yet-playing state: play icons, progress 0 and a disabled seek
     * bar that cannot be dragged until onPrepared enables it. It also calls showControls, which
     * queues the auto-hide timeout.
     */
    private void resetViews() {
        centerPlayPauseView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        showControls();
        playPauseView.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
        seekBar.setProgress(0);
        fullScreenView.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        seekBar.setEnabled(false);
    }

    private void setupListeners() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stop runs first, so the icons and seek bar are reset and the player released
                // before the host's listener sees the end of playback.
                stop();
                if(completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's own default handling.
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playPauseView.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
                centerPlayPauseView.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
                // Max and progress are both in milliseconds, so the bar maps straight onto the
                // media; for a 60000 ms video at 15000 ms the thumb sits a quarter of the way
                // along.
                seekBar.setMax(mp.getDuration());
                seekBar.setProgress(mp.getCurrentPosition());
                seekBar.setEnabled(true);
                // Starts the 500 ms progress loop in updateProgress.
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Cancels the pending auto-hide so the bar cannot slide away during a drag.
                handler.removeMessages(MSG_TIMEOUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Re-arms the 3000 ms auto-hide once the finger lifts; the progress, in
                // milliseconds, goes straight to seekTo.
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 3000);
                int seek = seekBar.getProgress();
                // The seek is applied while playing or paused; a paused video resumes from it.
                videoView.seekTo(seek);
            }
        });

        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With controls disabled, the whole tap area acts as one link that reports onJump.
                if(!ableShowControl) {
                    if(listener != null) listener.onJump();
                    return;
                }

                if(controlsShown) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });

        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both play/pause buttons decide from the player's live state, not from the paused
                // flag.
                if(videoView.isPlaying()) pause();
                else play();
            }
        });
        centerPlayPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoView.isPlaying()) pause();
                else play();
            }
        });

        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen = !fullScreen;
                setFullScreen(fullScreen);
                if(listener != null) {
                    listener.onFullScreenChange(fullScreen);
                }
            }
        });
    }

    /**
     * Each tick first clears any other pending tick, so the loop does not multiply when play and
     * onPrepared both start it. While the video plays, it copies the position to the bar unless a
     * drag is in progress, then re-posts itself after 500 ms. Once playback stops, nothing is
     * re-posted and the loop ends.
     */
    private void updateProgress() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if(videoView.isPlaying()) {
            int position = videoView.getCurrentPosition();
            if(!seeking) {
                seekBar.setProgress(position);
            }
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        }
    }


    private void setFullScreen(boolean fullScreen) {
        fullScreenView.setSelected(fullScreen);
    }

    /**
     * Slides the bar down by its own height, out of view, and hides the center button;
     * controlsShown lets the next tap show them again. The pending timeout is dropped because the
     * controls are already going away.
     */
    public void hideControls() {
        controlsShown = false;
        handler.removeMessages(MSG_TIMEOUT);
        centerPlayPauseView.setVisibility(View.GONE);
        controlLayout.clearAnimation();
        controlLayout.animate()
                .translationY(controlLayout.getHeight())
                .setDuration(500)
                .start();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * Slides the bar back to its resting place over 500 ms and queues a hide after 3000 ms; a tap
     * on the video within that time hides it at once.
     */
    public void showControls() {
        if(!ableShowControl) {
            return;
        }

        controlsShown = true;
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 3000);
        centerPlayPauseView.setVisibility(View.VISIBLE);
        controlLayout.clearAnimation();
        controlLayout.animate()
                .translationY(0)
                .setDuration(500)
                .start();
    }

    /**
     * Unlike play, start neither changes the icons nor posts a progress tick; onPrepared does both
     * once a newly set path is ready. It also shows the controls, which has no effect while they
     * are disabled.
     */
    public void start() {
        paused = false;
        videoView.start();
        showControls();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Stopping the progress loop here keeps the seek bar at the paused position.
     */
    public void pause() {
        paused = true;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        videoView.pause();
        centerPlayPauseView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        playPauseView.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
    }

    /**
     * Queues a progress tick after 500 ms because onPrepared does not fire again when an already
     * prepared video resumes.
     */
    public void play() {
        paused = false;
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        videoView.start();
        centerPlayPauseView.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
        playPauseView.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
    }

    /**
     * resetViews runs before the handler is cleared, so the auto-hide it queues is removed too and
     * the controls stay shown after stop. stopPlayback releases the player, so the host must set a
     * path again before start.
     */
    public void stop() {
        paused = false;
        resetViews();
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    public void setAbleShowControl(boolean ableShowControl) {
        this.ableShowControl = ableShowControl;
    }

    public void setListener(VideoControlListener listener) {
        this.listener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    /**
     * Message codes for the handler below; each one maps to a single method.
     */
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_SHOW_CONTROL = 1;

    /**
     * Created with the looper of the thread that builds the view, so every message runs on that
     * thread and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CONTROL: {
                    showControls();
                    break;
                }
                case MSG_TIMEOUT: {
                    hideControls();
                    break;
                }
                case MSG_UPDATE_PROGRESS: {
                    updateProgress();
                    break;
                }
            }
        }
    };

    /**
     * Callbacks to the host: onClose comes from the close button, onJump from a tap while controls
     * are disabled, and onFullScreenChange, with the new state, from the full-screen button.
     */
    public interface VideoControlListener {
        void onClose();
        void onJump();
        void onFullScreenChange(boolean fullScreen);
    }
}
