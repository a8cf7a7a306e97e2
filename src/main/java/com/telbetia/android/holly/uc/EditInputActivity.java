/*
 * Full-screen input for a comment on a file, opened and closed without transition animations.
 * onCreate reads the session id, chat type and file id extras and the current user, then initViews
 * wires two taps. A tap on the root layout closes the screen, and the send button posts the
 * trimmed text through WorkOrderApi.sendFileComment. Success and failure both close the dialog,
 * show a toast and finish.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class EditInputActivity extends UcBaseActivity {
    /**
     * sessionId, chatType and fileId come from intent extras in onCreate and are passed unchanged
     * to sendFileComment.
     */
    private String sessionId;
    private String chatType;
    private String fileId;

    private EditText contentInput;

    private UserInfo currentUser;

    private void initViews(){
        RelativeLayout activityEditInput = (RelativeLayout) findViewById(R.id.activity_edit_input);
        contentInput = (EditText) findViewById(R.id.et_input_editInputActivity);
        TextView tvSend = (TextView) findViewById(R.id.tv_send_editInputActivity);
        //绑定点击监听
        EditInputClickListener clickListener = new EditInputClickListener();
        // Taps that reach the root layout close the screen without sending anything.
        activityEditInput.setOnClickListener(clickListener);
        tvSend.setOnClickListener(clickListener);
    }

    /*按钮点击监听*/
    private class EditInputClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            //遮罩层
            if (id == R.id.activity_edit_input){
                EditInputActivity.this.finish();
                // Passing 0,0 removes the close animation. Every finish in this class is followed
                // by the same call.
                overridePendingTransition(0,0);
            }
            //发送评论
            else if (id == R.id.tv_send_editInputActivity){
                // After trim, input of only spaces counts as empty and is rejected below without a
                // request.
                String content = contentInput.getText().toString().trim();
                //验证内容
                if (TextUtils.isEmpty(content)){
                    showToast(getResources().getString(R.string.Please_Enter_Content));
                    return;
                }
                //发送到服务器
                showProgress(getResources().getString(R.string.please_wait),false);
                WorkOrderApi.getInstance().sendFileComment(currentUser.getAccount(), currentUser.getId(),fileId, content, sessionId,chatType,new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getResources().getString(R.string.comment_success));
                                EditInputActivity.this.finish();
                                overridePendingTransition(0,0);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The server text s is not shown here; a fixed comment_failed
                                // string is used, and the typed text is lost when the screen
                                // finishes.
                                showToast(getResources().getString(R.string.comment_failed));
                                EditInputActivity.this.finish();
                                overridePendingTransition(0,0);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_input);
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getStringExtra("chatType");
        fileId = getIntent().getStringExtra("fileId");
        initViews();
    }
}
