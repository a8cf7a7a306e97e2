/*
 * Shows one notice passed in as JSON under the "data" extra. Unless its "state" is "1", it first
 * reports the notice as read to the server. It then binds the title, content and attached file
 * list to the layout. An "is_top" flag in the optional "extendField" JSON decides how the user can
 * leave: when true, the title-bar back button is hidden, the has-read bar is shown, and the
 * hardware back key does nothing. A successful read confirmation returns RESULT_OK with the
 * chatMessageId to the caller, while a failure shows a dialog whose confirm closes the screen.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 通知公告详情
 */
public class StaffNoticeActivity extends UcBaseActivity{
    /**
     * Current user from the application; its account and id are sent with the read confirmation.
     */
    private UserInfo user;
    /**
     * Parsed from the "data" extra; keys read are state, noticeId, version, title, content and
     * fileList.
     */
    private Map<String, String> noticeData;
    private String chatMessageId;
    /**
     * Raw JSON string, re-parsed at every check rather than cached; it may be absent, which counts
     * as not pinned.
     */
    private String extendField;//扩展字段 是否置顶的重点判断字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_notice);
        // Runs after setContentView because bindNotice looks up views in that layout.
        loadIntentData();
    }

    private void loadIntentData() {
        UCApplication app = (UCApplication)UCApplication.getAppContext();
        user = app.getUserInfo();

        // Null when the caller passes no such extra; it is only echoed back in the result Intent
        // and sent with the read request.
        chatMessageId = getIntent().getStringExtra("chatMessageId");

        String data = getIntent().getStringExtra("data");

        extendField = getIntent().getStringExtra("extendField");

        // Both steps below read noticeData, so parsing must come first.
        noticeData = JSON.parseObject(data, new TypeReference<Map<String, String>>(){});
        markNoticeRead();
        bindNotice(noticeData);
    }

    /**
     * 将该公告标记为已读状态
     */
    private void markNoticeRead(){
        String state = noticeData.get("state");
        // A missing state (null) also fails this test, so only an explicit "1" skips the server
        // call.
        if(!"1".equals(state)){
            showProgress(getResources().getString(R.string.please_wait),false);
            WorkOrderApi.getInstance().confirmReadStaffNotice(user.getAccount(), user.getId(),chatMessageId,noticeData.get("noticeId"),noticeData.get("version"), "Android", new IndexedCallback<Map<String, String>>() {
                @Override
                public void onItem(int totalCount, Map<String, String> data) {
                    // The callback's thread is not assumed to be the main one, so dismissing the
                    // progress dialog and setting the result are posted there.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Intent intent = new Intent().putExtra("chatMessageId", chatMessageId);
                            // setResult does not close the screen; the caller receives RESULT_OK
                            // when the user leaves.
                            setResult(RESULT_OK,intent);
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The message comes from the failure callback; confirming finishes
                            // without setting a result, so the caller gets the default
                            // RESULT_CANCELED.
                            showChoiceDialog(getResources().getString(R.string.tip),message,getResources().getString(R.string.logout_),"", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void bindNotice(final Map<String, String> notice) {
        View view = findViewById(R.id.publicTitle);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        title_tv.setText(getResources().getString(R.string.title_notice_details));

        RelativeLayout rl_hasRead = (RelativeLayout)findViewById(R.id.rl_hasread);
        // Hidden by default and shown only for pinned notices.
        rl_hasRead.setVisibility(View.GONE);

        // Pinned only if extendField is non-empty and "is_top" is present, non-empty and casts to
        // true, so the value is expected to be a JSON boolean. {"is_top":true} hides back and
        // shows the has-read bar; {"is_top":false} or an empty extendField shows back.
        if(!TextUtils.isEmpty(this.extendField)
                && JSON.parseObject(extendField).get("is_top") != null
                && !TextUtils.isEmpty(JSON.parseObject(extendField).get("is_top").toString())
                && (boolean)JSON.parseObject(extendField).get("is_top")){
            back.setVisibility(View.GONE);
            rl_hasRead.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.VISIBLE);
        }

        TextView titleTv = (TextView) findViewById(R.id.tv_title_StaffNoticeActivity);
        TextView contentTv = (TextView) findViewById(R.id.tv_content_StaffNoticeActivity);
        LinearLayout fileLayout = (LinearLayout)findViewById(R.id.ll_files_StaffNoticeActivity);
        MyListView listView = (MyListView) findViewById(R.id.mListView_files_StaffNoticeActivity);

        titleTv.setText(notice.get("title"));
        contentTv.setText(notice.get("content"));
        // fileList is a JSON array string, e.g. "[]" gives an empty list and hides both the file
        // section and the list.
        final List<UploadFileBean> fileList = JSON.parseArray(notice.get("fileList"),UploadFileBean.class);
        if(fileList.size() == 0){
            fileLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }else{
            listView.setAdapter(new NoticeFileAdapter(this,fileList,R.layout.item_inventory_file));
        }

        // Registered even when the list is hidden; position indexes the same fileList the adapter
        // shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadFileBean uploadFileBean = fileList.get(position);
                // Only the last path segment of the stored address is passed, together with the
                // display file name.
                CommonUtils.openFileDetails(new File(uploadFileBean.getFileAddress()).getName(),"",uploadFileBean.getFileName());

            }
        });

        TitleClickListener listener = new TitleClickListener();
        back.setOnClickListener(listener);
        rl_hasRead.setOnClickListener(listener);
    }

    /**
     * Both targets simply finish; for a pinned notice the has-read bar is the only way out.
     */
    private class TitleClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.rl_hasread:
                    finish();
                    break;
            }
        }
    }


    /**
     * Read-only file list: each row shows the file name and hides the delete icon.
     */
    private class NoticeFileAdapter extends ViewHolderAdapter<UploadFileBean>{

        public NoticeFileAdapter(Context context, List<UploadFileBean> sources, int resItemViewId) {
            super(context, sources, resItemViewId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, UploadFileBean source) {
            TextView title_tv = (TextView) holder.findView(R.id.tv_title_item_inventory_file);
            ImageView imageView = (ImageView) holder.findView(R.id.img_delete_item_inventory_file);

            title_tv.setText(source.getFileName());
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key and never calls the superclass method; only the back key,
        // when not pinned, finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if(!TextUtils.isEmpty(this.extendField)
                    && JSON.parseObject(extendField).get("is_top") != null
                    && !TextUtils.isEmpty(JSON.parseObject(extendField).get("is_top").toString())
                    && (boolean)JSON.parseObject(extendField).get("is_top")){
                //拦截返回按钮
            }else{
                finish();
            }
        }
        return false;
    }

}
