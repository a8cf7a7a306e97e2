/*
 * A singleton that loads two short raw sounds into a SoundPool the first time it is requested.
 * Callers then play them by a small integer key. The constructor maps keys 1 and 2 to the pool's
 * sample ids, and play looks up the key and fires the sample.
 */
package com.telbetia.android.holly.uc.audio2;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 声效播放器
 */
public class SoundEffectPlayer {
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;
    private static SoundEffectPlayer instance;

    private SoundEffectPlayer() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // No more than two samples sound at once. When a third starts, the pool stops a stream
        // according to priority.
        builder.setMaxStreams(2);

        AudioAttributes.Builder builder1 = new AudioAttributes.Builder();
        // The legacy music stream type makes these effects follow the media volume.
        builder1.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(builder1.build());

        soundPool = builder.build();

        soundIds = new HashMap<>();

        // SoundPool.load is asynchronous, so a play issued before loading finishes may make no
        // sound.
        soundIds.put(1,
                soundPool.load(CommonUtils.getContext(), R.raw.msgcall, 1));
        soundIds.put(2,
                soundPool.load(CommonUtils.getContext(), R.raw.newchat, 1));
    }

    public synchronized static SoundEffectPlayer getInstance() {
        if (instance == null) {
            instance = new SoundEffectPlayer();
        }
        return instance;
    }

    /**
     * 播放音效
     *
     * @param index 音效编号：1-msgcall，2-newchat
     */
    public void play(int index) {
        // Keys other than 1 and 2 are ignored. The arguments are left and right volume 1, priority
        // 1, no loop, and normal rate.
        if (soundIds.containsKey(index)) {
            soundPool.play(soundIds.get(index), 1, 1, 1, 0, 1);
        }

    }
}
