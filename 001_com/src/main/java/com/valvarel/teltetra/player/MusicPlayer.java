package com.valvarel.teltetra.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Plays a post's voice attachment from its URL: a tap plays, a second tap on the same one
 * pauses; the seek bar follows the position. One plays at a time (PlayerManager).
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private ImageView playButton;
    private String url;
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
                seekBar.setProgress(seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                handler.postDelayed(this, 500);
            }
        }
    };

    public MusicPlayer(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setPlayButton(ImageView playButton) {
        this.playButton = playButton;
    }

    public void play(String url) {
        PlayerManager.getInstance().setCurrent(this);
        if (mediaPlayer != null && url.equals(this.url)) {
            if (!prepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setPlaying(false);
            } else {
                mediaPlayer.start();
                setPlaying(true);
                handler.post(progress);
            }
            return;
        }
        reset();
        this.url = url;
        try {
            mediaPlayer = new MediaPlayer();
            prepared = false;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            setPlaying(true);
        } catch (Exception e) {
            reset();
        }
    }

    public void reset() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        url = null;
        seekBar.setProgress(0);
        setPlaying(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        handler.post(progress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progress);
        seekBar.setProgress(0);
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        if (playButton != null) {
            playButton.setSelected(playing);
        }
    }
}
