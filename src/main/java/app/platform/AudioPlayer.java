/*
 * Plays queued audio URLs one at a time through one shared MediaPlayer. enqueue only appends, so
 * playNext must be called to start; after that the completion listener advances the queue by
 * itself. The playing flag blocks a second start while an item is being prepared or played: it is
 * set before preparation and cleared on completion, failure, stop or release. While a meeting call
 * is active, the call request's key and value go with the request as HTTP headers. release tears
 * down the player, the queue and the singleton, so the next getInstance builds a fresh player.
 */
package app.platform;

import android.media.MediaPlayer;
import android.net.Uri;

import app.meeting.MeetingManager;
import app.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioPlayer {
    public MediaPlayer player;
    //等待播放的音频
    public List<AudioItem> queue = new ArrayList<>();
    public boolean playing = false;

    public static AudioPlayer instance;

    /**
     * Synchronized so two threads calling at once cannot each build a MediaPlayer; after release
     * sets instance to null, this creates a new one.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) instance = new AudioPlayer();
        return instance;
    }

    //添加元素到等待播放的队列
    public void enqueue(String url, boolean isRepeat) {
        AppUtils.logInfo("recyclePlayAudio====\u63d2\u5165" + url);
        queue.add(new AudioItem(isRepeat, url));
    }

    public AudioPlayer() {
        AppUtils.logInfo("MediaPlayerManager====new");
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放结束后需要轮询播放
                AppUtils.logInfo("recyclePlayAudio====onCompletion");
                // The head of the queue is the item that just finished. With [A(repeat), B], A is
                // dropped and B plays; with only [A(repeat)], A is kept and starts again.
                if (queue.get(0).isRepeat()) {
                    if (queue.size() > 1) {
                        queue.remove(0);
                        playing = false;
                        playNext();
                    } else {
                        //就是需要循环播放
                        playing = false;
                        playNext();
                    }
                } else {
                    //就是移除,播放下一个
                    queue.remove(0);
                    playing = false;
                    playNext();
                }
            }
        });
    }

    public void playNext() {
        // Returning here leaves the queue untouched; player is null only after release, and
        // playing is true while another item is in progress.
        if (player == null || playing) {
            AppUtils.logInfo("recyclePlayAudio====isPlaying" + playing);
            return;
        }
        if (queue.size() == 0) {
            return;
        }
        //执行播放
        playing = true;
        try {
            // reset puts the player back in its idle state, which setDataSource needs after a
            // previous item has played or been stopped.
            player.reset();
            //设置数据源并准备播放
            if (MeetingManager.getInstance(AppUtils.appContext).getCurrentCall() != null) {
                KeyValue kv = MeetingManager.getInstance(AppUtils.appContext).getCurrentCall().getRequest();
                HashMap<String, String> headerMaps = new HashMap<>();
                // The request value goes under "ass" and the request key under "domain".
                headerMaps.put("ass", kv.getValue());
                headerMaps.put("domain", kv.getKey());
                player.setDataSource(AppUtils.appContext,
                        Uri.parse(queue.get(0).getUrl()),
                        headerMaps
                );
            } else {
                player.setDataSource(queue.get(0).getUrl());
            }
            AppUtils.logInfo("recyclePlayAudio====\u51c6\u5907" + queue.get(0).getUrl());
            player.prepareAsync();
        } catch (Exception e) {
            AppUtils.logInfo("recyclePlayAudio====\u64ad\u53d1\u5f02\u5e38");
            // The failed item is dropped and playing is cleared so the next item can be tried.
            queue.remove(0);
            playing = false;
            // Each failure removes one item before retrying, so the recursion ends at the latest
            // when the queue is empty.
            playNext();
            return;
        }
        //开始播放：
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (player != null) {
                    AppUtils.logInfo("recyclePlayAudio====\u5f00\u59cb" + queue.get(0).getUrl());
                    player.start(); // 播放音频
                }
            }
        });
    }

    public void release() {
        AppUtils.logInfo("MediaPlayerManager=======release");
        if (player != null) {
            player.release();
            player = null;
        }
        queue.clear();
        instance = null;
        playing = false;
    }

    public void stop() {
        AppUtils.logInfo("MediaPlayerManager=======stopAudio");
        // Only the playing flag and player state change; the queue keeps its head, so a later
        // playNext resets and plays that same item from the start.
        if (player != null && playing) {
            AppUtils.logInfo("MediaPlayerManager=======stopAudio1");
            player.stop();
            playing = false;
        }
    }


}
