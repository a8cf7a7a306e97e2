/*
 * Shows either a customer's call history or a channel recording list, and plays each record's
 * audio inside its row. The "type" extra picks the mode: loadRecords queries one of two
 * WorkOrderApi endpoints and refills the shared records list, and in mode 1 may show a web page
 * instead of the list. Play and pause taps on a row go through playRecord and pausePlayback, which
 * share one MediaPlayer and mark the loaded row in playingRecord. A once-a-second timer copies the
 * player's position into that record so the adapter redraws its progress bar. onDestroy stops and
 * releases the player and cancels the timer.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.crm.CrmCallRecordDetailsActivity;
import com.telbetia.android.resource.CallRecord;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话记录和录播
 */
public class CallRecordActivity extends UcBaseActivity {

    private ListView listView;
    private WebView webView;
    /**
     * Backing list held by the adapter; loads clear and refill it in place rather than replacing
     * it, so the adapter keeps seeing the same list object.
     */
    private List<CallRecord> records;
    private RecordAdapter adapter;
    private UserInfo userInfo;
    /**
     * Created on the first play and reused for every record afterwards; set back to null only in
     * onDestroy.
     */
    private MediaPlayer player;
    /**
     * The record currently loaded in the player, or null when nothing is loaded; playRecord and
     * bindView compare it by reference.
     */
    private CallRecord playingRecord;
    private Timer progressTimer;
    private int callType;//0：通话记录，1：频道录播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容视图
        setContentView(R.layout.activity_crm_call_record);
        setupData();
    }

    @Override
    protected void onDestroy() {
        /*必须停止和释放MediaPlayer资源*/
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        // Cancelling stops the timer from posting more progress updates once the player has been
        // released.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 获取记录界面的数据
     */
    private void setupData(){
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        // Defaults to 0, call history, when the extra is absent.
        callType = getIntent().getIntExtra("type",0);
        records = new ArrayList<>();
        // initViews must run before loadRecords, because the load callbacks use adapter, listView
        // and webView.
        initViews();
        loadRecords();
        /*启动一个Timer，每秒执行一次*/
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the player check and the adapter
                // refresh are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Updates only while the player is actually playing and reports a non-zero
                        // duration, so a paused row keeps its last position and a zero total is
                        // never stored.
                        if(playingRecord != null && player != null && player.isPlaying() && player.getDuration() != 0){
                            Log.i("Meet18","hhh");
                            playingRecord.setCurrentTime(player.getCurrentPosition());
                            playingRecord.setTotalTime(player.getDuration());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // The timer thread is named from a string resource; the first run is immediate and then it
        // repeats every 1000 ms.
        progressTimer = new Timer(getResources().getString(R.string.progress));
        progressTimer.schedule(task, 0, 1000);
    }

    /**
     * 获取通话记录和录播
     */
    private void loadRecords(){
        showProgress(getResources().getString(R.string.please_wait),false);
        if (callType == 0) {
            // Mode 0 queries by account, user id and the "clientId" extra, passing 12 as given;
            // the result map's "callSheetList" entry is cast to the list of CallRecord objects.
            WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(), userInfo.getId(), getIntent().getStringExtra("clientId"),
                    12, new IndexedCallback<Map<String, Object>>(){
                        @Override
                        public void onItem(int i, final Map<String, Object> map) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    List<CallRecord> newRecords = (List<CallRecord>) map.get("callSheetList");
                                    records.clear();
                                    records.addAll(newRecords);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, final String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                }
                            });
                        }
            });
        } else if (callType == 1) {
            // Mode 1 also sends the session id and the "workSheetId" extra; the response's
            // "isCall" flag decides between showing the list and showing a web page.
            WorkOrderApi.getInstance().queryCallSheet(userInfo.getAccount(), userInfo.getId(),
                    userInfo.getMepSessionID(), getIntent().getStringExtra("workSheetId"), new IndexedCallback<Map<String, Object>>() {
                        @Override
                        public void onItem(int i, final Map<String, Object> map) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    List<CallRecord> newRecords = (List<CallRecord>) map.get("callRecords");
                                    boolean isCall = (Boolean) map.get("isCall");
                                    String A6Url = (String) map.get("A6url");
                                    // When isCall is false the page at "A6url" replaces the list
                                    // and the records list is left as it was.
                                    if (!isCall) {
                                        webView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                        webView.loadUrl(A6Url);
                                    } else{
                                        webView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        records.clear();
                                        records.addAll(newRecords);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, final String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                }
                            });
                        }
                    });
        }
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout lLBack = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        lLBack.setVisibility(View.VISIBLE);
        /*点击返回结束Activity*/
        lLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*初始化Webview*/
        webView = (WebView) findViewById(R.id.call_record_web);
        // Settings skip the cache so each load fetches fresh content, enable JavaScript and DOM
        // storage, and allow pinch zoom without the on-screen zoom buttons.
        WebSettings settings = webView.getSettings();
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setBlockNetworkImage(false);
        settings.setDefaultFontSize(18);  //设置字体大小
        settings.setDefaultTextEncodingName("utf-8");  //设置编码格式
        //设置媒体播放器不需要用户输入即可播放
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 设置内在的缩放机制。 这是允许缩放。
        settings.setBuiltInZoomControls(true);
        // 设置是否应该放大/缩小窗口。
        settings.setSupportZoom(true);
        // 设置是否显示内置的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);//是否支持viewport属性
        settings.setLoadWithOverviewMode(true);
        // 设置是否支持文档存储
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);// 启用地理定位
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true); //设置WebView支持JavaScript执行
        // Remote debugging of page contents is turned on only on API 19 and later, and only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);//开启WebView远程调试
        }

        listView = (ListView) findViewById(R.id.mListView_crmCallRecordActivity);
        // The adapter holds the same records list that loadRecords refills.
        adapter = new RecordAdapter(getApplicationContext(), records, R.layout.item_crm_callrecord);
        listView.setAdapter(adapter);
        //listView添加空布局
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty_top);
        // Only mode 1 gets the channel texts; every other value falls back to the call-history
        // title and empty message.
        if (callType == 1) {
            tvTitle.setText(getResources().getString(R.string.Channel_Record));
            tvEmpty.setText(getResources().getString(R.string.no_channel_records));
        } else {
            tvTitle.setText(getResources().getString(R.string.call_history));
            tvEmpty.setText(getResources().getString(R.string.no_call_records));
        }
        CommonUtils.addEmptyView(listView, view, 2);
    }

    /**
     * 播放录音
     */
    private void playRecord(CallRecord record) throws IOException {
        // The three listeners are attached once, when the player is first created, and serve every
        // later record.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    dismissProgress();
                    // Playback starts only after async preparation finishes; this also closes the
                    // progress dialog shown before prepareAsync.
                    mediaPlayer.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reset returns the player to the idle state so a later setDataSource is
                    // allowed, and clearing playingRecord sends the next tap down the
                    // fresh-prepare path.
                    mediaPlayer.reset();
                    if (playingRecord != null) {
                        playingRecord.setPlayState(0);
                        playingRecord.setCurrentTime(0);
                        adapter.notifyDataSetChanged();
                        playingRecord = null;
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    dismissProgress();
                    mediaPlayer.reset();
                    if (playingRecord != null) {
                        playingRecord.setPlayState(0);
                        playingRecord.setCurrentTime(0);
                        adapter.notifyDataSetChanged();
                        playingRecord = null;
                    }
                    // Returning false lets MediaPlayer also call the completion listener; by then
                    // playingRecord is already null, so that listener only resets the player
                    // again.
                    return false;
                }
            });
        }
        if (playingRecord == null) {
            record.setPlayState(1);
            playingRecord = record;
            adapter.notifyDataSetChanged();
            showProgress(getResources().getString(R.string.please_wait),false);
            player.setDataSource(record.getMonitorFilename());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        } else if (playingRecord == record) {
            if (!player.isPlaying()) {
                record.setPlayState(1);
                adapter.notifyDataSetChanged();
                player.start();
            }
        } else {
            if (player.isPlaying()) {
                //停止播放
                player.stop();
            }
            // reset is required before setDataSource can be called again with the new file.
            player.reset();
            playingRecord.setPlayState(0);
            playingRecord.setCurrentTime(0);
            record.setPlayState(1);
            playingRecord = record;
            adapter.notifyDataSetChanged();
            showProgress(getResources().getString(R.string.please_wait),false);
            player.setDataSource(record.getMonitorFilename());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback(CallRecord record){
        record.setPlayState(0);
        adapter.notifyDataSetChanged();
        if (player != null) {
            player.pause();
        }
    }

    private class RecordAdapter extends ViewHolderAdapter<CallRecord> {

        public RecordAdapter(Context context, List<CallRecord> dataList, int layoutResId) {
            super(context, dataList, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final CallRecord record) {
            TextView tvDesc = (TextView) holder.findView(R.id.tv_desc_item_crmCallRecord);
            TextView tvTime = (TextView) holder.findView(R.id.tv_time_item_crmCallRecord);
            LinearLayout llPlay = (LinearLayout) holder.findView(R.id.ll_play_item_crmCallRecord);
            ImageView imgPlay = (ImageView) holder.findView(R.id.img_play_item_crmCallRecord);
            LinearLayout llDetails = (LinearLayout) holder.findView(R.id.ll_details_item_crmCallRecord);
            LinearLayout llPb = (LinearLayout) holder.findView(R.id.ll_pb_item_crmCallRecord);
            ProgressBar pb = (ProgressBar) holder.findView(R.id.pb_item_crmCallRecord);
            TextView tvPbTime = (TextView) holder.findView(R.id.tv_pb_time_item_crmCallRecord);

            tvDesc.setText(record.getContent());
            tvTime.setText(record.getRingingTime());
            // playState 0 shows the play icon and any other value shows pause; playRecord sets 1
            // and pause, completion and errors set 0.
            imgPlay.setBackgroundResource(record.getPlayState() == 0 ? R.drawable.play : R.drawable.pause);
            // Rows without a recording file get no play icon.
            imgPlay.setVisibility(TextUtils.isEmpty(record.getMonitorFilename()) ? View.GONE : View.VISIBLE);
            // Only the row whose record is loaded in the player shows its progress area.
            llPb.setVisibility(record == playingRecord ? View.VISIBLE : View.GONE);
            int pbProgress = 0 ;
            //设置进度条显示和文字显示
            if(record.getTotalTime()!= 0) {
                // Multiplying by 1.0 first avoids integer division; for 30000 ms of 120000 ms this
                // gives 30000.0 / 120000 * 100 = 25, where plain integer division would give 0.
                pbProgress = (int) (record.getCurrentTime() * 1.0 / record.getTotalTime() * 100);
            }
            pb.setProgress(pbProgress);
            // Times are in milliseconds, so they are divided by 1000 and passed to formatDuration
            // as text; 75500 ms shows as 01:15.
            tvPbTime.setText(formatDuration(record.getCurrentTime()/1000 + "")+ "/" + formatDuration(record.getTotalTime()/1000 + ""));
            //设置播放或是暂停
            llPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row in state 0 is not playing, so the tap starts or resumes it; otherwise
                    // it pauses.
                    if (record.getPlayState() == 0) {
                        try {
                            playRecord(record);
                        } catch (IOException | IllegalArgumentException e) {
                            dismissProgress();
                            if (player != null) {
                                player.reset();
                            }
                            if (playingRecord != null) {
                                playingRecord.setPlayState(0);
                                playingRecord.setCurrentTime(0);
                                playingRecord = null;
                            }
                            adapter.notifyDataSetChanged();
                            showToast(getResources().getString(R.string.playback_failed));
                        }
                    } else {
                        pausePlayback(record);
                    }
                }
            });
            //详细记录界面
            llDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole record is serialized to JSON with fastjson and passed as the
                    // "callRecord" extra.
                    startActivity(new Intent(CallRecordActivity.this, CrmCallRecordDetailsActivity.class).putExtra("callRecord", JSON.toJSONString(record)));
                }
            });
        }
    }

    /**
     * 音频录播时长计算，格式为 mm:ss
     */
    private String formatDuration(String durationInSecond) {
        if (TextUtils.isEmpty(durationInSecond)) {
            return "00:00";
        }
        String minuteStr = "";
        long duration = Long.parseLong(durationInSecond);
        long minute = duration / 60;
        long second = duration % 60;

        // Each of minutes and seconds is padded to two digits; values above 9 are appended as they
        // are.
        if (minute == 0) {
            minuteStr += ("" + "00:");
        } else if (minute > 9) {
            minuteStr += (minute + ":");
        } else {
            minuteStr += ("0" + minute + ":");
        }
        if (second == 0) {
            minuteStr += ("00");
        } else if (second > 9) {
            minuteStr += second;
        } else {
            minuteStr += ("0" + second);
        }
        return minuteStr;
    }
}
