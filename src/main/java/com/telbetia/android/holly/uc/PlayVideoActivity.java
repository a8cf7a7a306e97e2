/*
 * Plays one video in a SurfaceView, reading a local copy when one exists at localFilePath and the
 * network URL otherwise. The play button takes one of three routes: it downloads the file,
 * prepares the player, or resumes a player that is already prepared. prepareAsync makes
 * preparation asynchronous, so clicks and onRestart leave requests in the startOnPrepared and
 * seekOnPrepared flags, and onPrepared acts on them. Surface creation, a finished download and
 * play taps all lead into prepareVideo, which resets the player and picks the data source. A
 * one-second timer copies the playback position into the seek bar, and after an error the player
 * is released and rebuilt on the next prepare.
 */
package com.telbetia.android.holly.uc;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.phone.ui.base.BaseActivity;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener, MediaPlayer.OnBufferingUpdateListener  {

    private SurfaceView surfaceView;
    private ImageView playButton;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String videoUrl;
    private String localFilePath;
    private Timer progressTimer;
    /**
     * Only true between onPrepared and the next reset or release; start, seek and resume paths
     * check it so they never act on an unprepared player.
     */
    private boolean prepared = false;
    private boolean surfaceReady = false; //surface是否创建并准备好
    private boolean startOnPrepared = false; //是否要准备好之后播放
    private boolean seekOnPrepared = false; //是否要准备好后拖动
    private int savedPosition = 0; //保存播放位置
    private ProgressBar progressBar;
    private NormalImageView showPicView;
    private UserInfo userInfo;
    private String localCoverUrl;
    private String ossId;
    private String fileName;
    private String fileSize;

    private void initSurface() {
        // 初始化 Surface 回调
        surfaceHolder = surfaceView.getHolder();
        // The surface only exists while surfaceView is VISIBLE, and it starts GONE, so
        // surfaceCreated first fires when togglePlayback shows the view. The player from onCreate
        // then gets the display and is prepared here.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                Log.d("SurfaceState", "surfaceCreated: width=" + holder.getSurfaceFrame().width() + ", height=" + holder.getSurfaceFrame().height());
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    // Runs on each surface creation, including when the activity returns from the
                    // background, so the player is reset and prepared again; onRestart sets
                    // seekOnPrepared to restore the position.
                    prepareVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so a download that finishes while there is no surface does not prepare a
                // player without a display.
                surfaceReady = false;
                // Surface 销毁时暂停正在进行的播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
    }

    private void downloadVideo() {

        // An empty or null fileSize is passed as 0, while a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        FileTransferManager.getInstance().downloadFile(ossId, fileName, localFilePath, !TextUtils.isEmpty(fileSize) ? Long.parseLong(fileSize) : 0, userInfo.getId(), new FileTransferManager.TransferStartListener() {
                @Override
                public void onStart() {
                    // Each callback posts its view work through CommonUtils.runOnMainThread before
                    // touching views or toasts.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("开始下载视频");
                        }
                    });
                }

                @Override
                public void onProgress(long transferredBytes, long totalBytes) {
                }

                @Override
                public void onSuccess() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getResources().getString(R.string.download_complete));
                            // 下载成功后准备播放
                            if (surfaceReady && !prepared) { // 确保 Surface 已经准备好
                                prepareVideo();
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("下载失败");
                            // Restores the idle UI so the button can retry; startOnPrepared stays
                            // set from the earlier tap.
                            progressBar.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        );
    }

    private void togglePlayback() {

        // A visible spinner means a load is in flight, and taps are ignored until onPrepared,
        // onError, a prepare exception or a download failure hides it.
        if (progressBar.isShown()) {
           return;
        }
        surfaceView.setVisibility(View.VISIBLE);
        // The spinner is shown before the branch, so the pause branch below has to hide it again.
        progressBar.setVisibility(View.VISIBLE);
        showPicView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        // 如果MediaPlayer正在播放，则暂停
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        } else if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            // 如果MediaPlayer没有准备好，准备播放
            if (!prepared) {
                // Read and cleared in onPrepared, which starts playback once preparation ends.
                startOnPrepared = true;
                // 检查文件是否存在
                if (!new File(localFilePath).exists()) {
                    downloadVideo();
                } else {
                    // If the surface is not created yet, this tap has just made the view visible,
                    // and surfaceCreated does the prepare instead.
                    if (surfaceReady) {
                        prepareVideo();
                    }
                }
            } else {
                // 如果已经准备好，直接播放
                progressBar.setVisibility(View.GONE);
                // Reached when the player is prepared but paused, for example after completion
                // rewound it to 0 or after onPause.
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    private void toggleOnSurfaceTap() {
        // Unlike togglePlayback, this only pauses or resumes a prepared player and never downloads
        // or prepares.
        if (progressBar.isShown()) {
            return;
        }
        // 如果MediaPlayer正在播放，则暂停
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // 已经准备好时继续播放
            if (prepared) {
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    private void initMediaPlayer() {
        // Called once from onCreate, and again from prepareVideo when releasePlayer has nulled the
        // field.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener( this);
    }

    private void initViews() {
        surfaceView = findViewById(R.id.sfView);
        // Kept GONE so that no surface exists until the first play tap.
        surfaceView.setVisibility(View.GONE);
        surfaceView.setOnClickListener(this);
        initSurface();
        showPicView = findViewById(R.id.img_showPic);
        showPicView.setVisibility(View.VISIBLE);
        // The cover stays visible until togglePlayback hides it.
        showPicView.load(this, localCoverUrl);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        playButton = findViewById(R.id.img_paly);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);
        seekBar = findViewById(R.id.seekBar);
        // Hidden until onPrepared knows the duration and sets it as the maximum.
        seekBar.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 暂停视频播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && prepared) {
                    // Progress is in milliseconds because the maximum is set to getDuration.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    // Releasing the thumb resumes playback even if the video was paused before the
                    // drag.
                    if (!mediaPlayer.isPlaying()) {
                        // 恢复视频播放
                        mediaPlayer.start();
                    }
                }
            }
        });
        TextView finish = findViewById(R.id.tv_finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the flag sends later play taps through the prepare path again.
        prepared = false;
    }

    private void prepareVideo() {
        if (mediaPlayer == null) {
            initMediaPlayer();
            // A player made again after an error has not seen surfaceCreated, so it gets the
            // display here.
            mediaPlayer.setDisplay(surfaceHolder);
        }

        try {
            // 停止可能正在播放的内容
            if (mediaPlayer.isPlaying()) {
                // reset returns the player to the idle state, which setDataSource requires before
                // a new source can be set.
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            prepared = false;

            // 本地文件存在时从本地加载，否则使用网络地址
            if (new File(localFilePath).exists()) {
                mediaPlayer.setDataSource(localFilePath);
            } else {
                mediaPlayer.setDataSource(videoUrl);
            }
            // Returns at once, and onPrepared or onError follows later; the spinner shows until
            // then.
            mediaPlayer.prepareAsync();
            progressBar.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("视频加载失败: " + e.getMessage());
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void startProgressTimer() {
        // Cancels the previous timer so repeated prepares do not leave several timers running.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the player read and the seek bar
                // update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                });
            }
        }, 0, 1000); // 每秒更新一次进度条
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_paly:
                togglePlayback();
                break;
            case R.id.sfView:
                toggleOnSurfaceTap();
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setVisibility(View.GONE);
        // 检查是否需要按比例缩放
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        // Only oversized videos are scaled down, keeping the aspect ratio. Example: a 1920x1080
        // video on a 1080x1920 screen gives wRatio 1.78 and hRatio 0.56, so the ratio is 1.78,
        // which yields 1080 and ceil(607.5)=608. Smaller videos keep the layout's own params.
        if (videoWidth > UCApplication.screenWidth || videoHeight > UCApplication.screenHeight) {
            // 缩放比例
            float wRatio = (float) videoWidth / (float) UCApplication.screenWidth;
            float hRatio = (float) videoHeight / (float) UCApplication.screenHeight;

            // 选择缩放比例较大的那个
            float ratio = Math.max(wRatio, hRatio);

            videoWidth = (int) Math.ceil((float) videoWidth / ratio);
            videoHeight = (int) Math.ceil((float) videoHeight / ratio);

            // 按缩放后的尺寸调整SurfaceView的布局参数
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
        }
        // Set by onRestart, this seeks back to the position saved in onPause; the play button
        // stays visible unless startOnPrepared starts playback below.
        if (seekOnPrepared){
            mediaPlayer.seekTo(savedPosition);
            playButton.setVisibility(View.VISIBLE);
        }
        seekOnPrepared = false;
        // 开始播放
        if (startOnPrepared) {
            mediaPlayer.start();
            playButton.setVisibility(View.GONE);
            startOnPrepared = false;
        }
        // 更新seekBar最大值
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setVisibility(View.VISIBLE);
        startProgressTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 视频播放完毕，回到开头并显示播放按钮
        if (mediaPlayer != null) {
            // Rewinds without starting; prepared stays true, so the next tap resumes from the
            // start through start().
            mediaPlayer.seekTo(0);
        }
        playButton.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        // The user id is used both for the download and for building the local file path.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        videoUrl = getIntent().getStringExtra("url");
        // The cover URL comes from the same url extra as the video.
        String localCoverUrl = OssUtils.getInstance().getVideoSnapshotUrl(getIntent().getStringExtra("url"));
        this.localCoverUrl = localCoverUrl;
        ossId = getIntent().getStringExtra("ossId");
        fileName = getIntent().getStringExtra("fileName");
        fileSize = getIntent().getStringExtra("fileSize");
        // Whether this path exists decides between downloading and preparing on the first tap.
        localFilePath = FileTransferManager.getInstance().getUniqueFileName(userInfo.getId(), ossId, fileName, getIntent().getStringExtra("location"));
        initHook();
        initViews();
        // Created before the surface exists; surfaceCreated attaches the display later.
        initMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        releasePlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 处理错误发生的情况
        this.showToast("播放错误: " + what + ", " + extra);
        progressBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        // After release the player is null and prepared is false, so the next play tap builds a
        // new player through prepareVideo. Returning true marks the error as handled, so
        // onCompletion is not called.
        releasePlayer();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved even when the user has already paused, so the paused point is
        // kept.
        if (mediaPlayer != null && prepared){
            // Saved whenever prepared, so a player paused by the user keeps its current
            // position.
            savedPosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back, surfaceCreated prepares again from position 0; this flag
        // makes onPrepared seek to savedPosition.
        seekOnPrepared = true;
        // 确保 SurfaceView 和 SurfaceHolder 已经准备好
        if (!surfaceReady && surfaceView != null && surfaceHolder == null) {
            initSurface(); // 重新初始化 Surface
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHook(){

    }


}
