/*
 * Renders a staff notice from a JSON object stored in the message's prepare1. Its "title" and
 * "content" fill two text views. Its "fileList" value, itself a JSON array string, feeds a nested
 * list of attachments, and its "state" decides whether a confirm action is offered. When prepare1
 * is empty, nothing is written and no listener is set. The inner adapter only renders file names;
 * opening a file goes through the list's item click handler.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class StaffNoticeItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public StaffNoticeItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_staffNotice = (LinearLayout) holder.findView(R.id.ll_staffNotice);
        TextView tv_title_staffNotice = (TextView)holder.findView(R.id.tv_title_staffNotice);
        TextView tv_content_staffNotice = (TextView)holder.findView(R.id.tv_content_staffNotice);
        RelativeLayout rl_file_staffNotice = (RelativeLayout)holder.findView(R.id.rl_file_staffNotice);
        ListView mListView_staffNotice =(MyListView)holder.findView(R.id.mListView_staffNotice);
        TextView tv_desc_staffNotice = (TextView)holder.findView(R.id.tv_desc_staffNotice);

        if (!TextUtils.isEmpty(chatMessage.getPrepare1())){
            Map<String, String> msg = JSON.parseObject(chatMessage.getPrepare1(), new TypeReference<Map<String, String>>() {});
            tv_title_staffNotice.setText(msg.get("title"));
            tv_content_staffNotice.setText(msg.get("content"));
            // fileList is stored as a string, so it is parsed a second time into UploadFileBean
            // objects. The list is final so that the item click handler can index into it.
            final List<UploadFileBean> files = JSON.parseArray(msg.get("fileList"), UploadFileBean.class);
            // The attachment block is hidden when there are no files, but the adapter is set
            // either way.
            rl_file_staffNotice.setVisibility(files.size() == 0? View.GONE:View.VISIBLE);
            mListView_staffNotice.setAdapter(new FileListAdapter(CommonUtils.getContext(), files,  R.layout.item_tv_file));
            mListView_staffNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    UploadFileBean uploadFileBean = files.get(i);
                    // Opens file details from the last path segment of the file address together
                    // with the file's display name.
                    CommonUtils.openFileDetails(new File(uploadFileBean.getFileAddress()).getName(),"",uploadFileBean.getFileName());
                }
            });
            // "0" means not yet confirmed: the label offers confirmation in blue, and a tap calls
            // onStaffNoticeConfirm. Any other value, including a missing state (get returns null),
            // shows the confirmed label in grey.
            if ("0".equals(msg.get("state"))){
                tv_desc_staffNotice.setText(CommonUtils.getContext().getResources().getString(R.string.action_confirm_received));
                tv_desc_staffNotice.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
                tv_desc_staffNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStaffNoticeConfirm(chatMessage);
                    }
                });
            }else {
                tv_desc_staffNotice.setText(CommonUtils.getContext().getResources().getString(R.string.confirmed_));
                tv_desc_staffNotice.setTextColor(CommonUtils.getColor(R.color.normalGrey1));
                // setClickable(false) is needed as well because setting a null listener does not
                // undo clickability the view already has.
                tv_desc_staffNotice.setOnClickListener(null);
                tv_desc_staffNotice.setClickable(false);
            }
            ll_staffNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStaffNoticeOpen(chatMessage);
                }
            });
        }
    }

    /**
     * Binds each attachment to one item_tv_file row showing its file name, styled in code as blue,
     * 12 sp and single line.
     */
    private class FileListAdapter extends ViewHolderAdapter<UploadFileBean> {

        public FileListAdapter(Context context, List<UploadFileBean> objects, int layoutRes) {
            super(context, objects, layoutRes);
        }

        @Override
        public void bindView(ViewHolder holder, int position, UploadFileBean item) {
            TextView tv_item_tv = (TextView) holder.findView(R.id.tv_item_tv);
            tv_item_tv.setText(item.getFileName());
            tv_item_tv.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
            tv_item_tv.setTextSize(12);
            tv_item_tv.setSingleLine();
        }
    }
}
