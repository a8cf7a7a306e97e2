/*
 * A non-cancelable dialog that shows a title and a message and collects a typed reply. Send trims
 * the input and refuses an empty reply with a toast. Otherwise it passes the title, content and
 * reply to the listener, then dismisses. The close icon dismisses without any callback.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class ReplyDialog extends Dialog {

    /**
     * Given at construction and shown in onCreate; both are passed back unchanged in onReply.
     */
    private String title, content;
    private ReplyListener listener;
    private EditText replyInput;

    public ReplyDialog(@NonNull Context context, String title, String content,ReplyListener listener) {
        super(context, R.style.Dialog_NoTitle);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_reply);

        TextView titleView = (TextView) findViewById(R.id.tv_title_replyDialog);
        ImageView closeView = (ImageView) findViewById(R.id.img_close_replyDialog);
        EmoticonsTextView contentView = (EmoticonsTextView) findViewById(R.id.tv_showContent_replyDialog);
        replyInput = (EditText) findViewById(R.id.et_sendContent_replyDialog);
        TextView sendView = (TextView) findViewById(R.id.tv_send_replyDialog);

        titleView.setText(title);
        contentView.setText(content);

        ReplyClickListener clickListener = new ReplyClickListener();
        closeView.setOnClickListener(clickListener);
        sendView.setOnClickListener(clickListener);

        //设置是否可取消
        setCancelable(false);
    }


    /**
     * 点击监听
     */
    private class ReplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close_replyDialog:
                    ReplyDialog.this.dismiss();
                    break;
                case R.id.tv_send_replyDialog:
                    // Because of the trim, input made only of spaces counts as empty.
                    String reply = replyInput.getText().toString().trim();
                    if(TextUtils.isEmpty(reply)) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.enter_reply));
                        return;
                    }
                    // listener is called without a null check, so it must be supplied for send to
                    // work.
                    listener.onReply(title,content,reply);
                    // Dismissal follows the callback, so the listener runs while the dialog is
                    // still showing.
                    ReplyDialog.this.dismiss();
                    break;
            }
        }
    }


    /**
     * 回调接口
     */
    public interface ReplyListener {
        void onReply(String title, String content,String reply);
    }
}
