/*
 * A process-wide singleton that plays one raw audio resource at a time through a MediaPlayer it
 * creates on demand. When playback completes, the listener releases the player and clears it, so
 * the next call builds a fresh player for whatever res it is given.
 */
package com.telbetia.android.holly.uc.audio2;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 铃声播放器
 */
public class RingtonePlayer {

    private static RingtonePlayer instance;

    private MediaPlayer player;

    private RingtonePlayer() {
    }

    public synchronized static RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }
        return instance;
    }

    /**
     * 播放音频
     */
    public void play(Context context, int res) {
        // A call made while a sound is playing is ignored. It is neither restarted nor queued.
        if (player != null && player.isPlaying()) {
            return;
        }
        if (player == null) {
            player = MediaPlayer.create(context, res);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The released player is dropped so that the null check in play creates a new
                    // one next time.
                    player.release();
                    player = null;
                }
            });
        }
        player.start();
    }

}
