/*
 * Fills one image-message chat row. It uses a local copy of the image when one exists and has
 * content, and otherwise a remote URL from FileTransferManager, and GlideImageLoader loads it with
 * its defaults into the rounded image view. A tap reaches the listener only for some messages,
 * while a long press always does.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.RoundRectImageView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import app.callback.MessageListener;
import adapter.ViewHolder;

import java.io.File;

public class ImageChatItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private MessageListener listener;
    private ViewHolder viewFinder;

    public ImageChatItem(ChatMessage chatMessage, ViewHolder viewFinder, MessageListener listener) {
        this.chatMessage = chatMessage;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        RoundRectImageView img = viewFinder.findView(R.id.img_content_chat);

        File file = new File(chatMessage.getImagepath());
        Uri uri;
        // Both checks are needed: a zero-length file at the stored path falls back to the remote
        // URL instead of loading an empty image.
        if (file.exists() && file.length() > 0) {
            uri = Uri.parse("file://" + file.getAbsolutePath());
        } else {
            uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(2, chatMessage.getImageurl()));
        }
        new GlideImageLoader().applyDefaults().loadWithDefaults(CommonUtils.getContext(), uri, img);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onImageClick is called only when getIsSend() is 1 and the image URL is
                // non-empty, and any other tap does nothing.
                if (chatMessage.getIsSend() == 1 && !TextUtils.isEmpty(chatMessage.getImageurl())) {
                    listener.onImageClick(chatMessage);
                }
            }
        });
        // A long press goes to onMessageLongClick and returns true to consume the press.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMessageLongClick(chatMessage);
                return true;
            }
        });
    }
}
