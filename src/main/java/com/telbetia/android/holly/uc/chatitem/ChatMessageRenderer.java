/*
 * Binds one chat list row: a static factory maps a numeric view type to a concrete renderer built
 * around the message, row views and listener, then runs the shared header binding before the
 * type-specific content. The shared part sets the timestamp. For messages other than the system
 * and revoke types it also sets up the avatar, then either the send-status indicators for the
 * user's own messages or the sender name and session label for others, plus the tap and long-press
 * handlers. Subclasses keep their own copies of the message, holder and listener and fill the row
 * only in bindContent. That method runs after the header is bound on every path, so a subclass may
 * overwrite header views.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;

/**
 * Base for the row renderers; each call to create builds a new instance, and this class itself
 * holds no fields.
 */
public abstract class ChatMessageRenderer {

    // Picks the renderer for the message type, binds the shared header and avatar, then the type's content
    public static void create(final int pos, int type, ChatMessage m, ViewHolder holder, MessageListener listener) {

        // Every type from 0 to 61 has a case. Most adjacent pairs, such as 0 and 1, share one
        // class, while 33 and 35 share HttpLinkItem and 34 and 36 share HttpChatItem.
        ChatMessageRenderer renderer = null;
        switch (type) {
            case 0:
            case 1:
                renderer = new MessageTextItem(m, holder, listener);
                break;
            case 2:
            case 3:
                renderer = new ImageChatItem(m, holder, listener);
                break;
            case 4:
            case 5:
                renderer = new FileChatItem(m, holder, listener);
                break;
            case 6:
            case 7:
                renderer = new TaskCommentItem(m, holder, listener);
                break;
            case 8:
            case 9:
                renderer = new TaskChatItem(m, holder, listener);
                break;
            case 10:
            case 11:
                renderer = new GroupNoticeRenderer(m, holder, listener);
                break;
            case 12:
            case 13:
                renderer = new NoticeHolder(m, holder, listener);
                break;
            case 14:
            case 15:
                renderer = new LogShareHolder(m, holder, listener);
                break;
            case 16:
            case 17:
                renderer = new CommentHolder(m, holder, listener);
                break;
            case 18:
                renderer = new DocumentCommentItem(m, holder, listener);
                break;
            case 19:
            case 20:
                renderer = new SignInItem(m, holder, listener);
                break;
            case 21:
            case 22:
                renderer = new SpecialImageItem(m, holder, listener);
                break;
            case 23:
            case 24:
                renderer = new FollowupItem(m, holder, listener);
                break;
            case 25:
            case 26:
                renderer = new ContractCommentItem(m, holder, listener);
                break;
            case 27:
            case 28:
                renderer = new CommentMessageBinder(m, holder, listener);
                break;
            case 29:
            case 30:
                renderer = new UnsupportedHolder(m, holder, listener);
                break;
            case 31:
                renderer = new NoticeItem(m, holder, listener);
                break;
            case 32:
                renderer = new ApproveItem(m, holder, listener);
                break;
            case 33:
            case 35:
                renderer = new HttpLinkItem(m, holder, listener);
                break;
            case 34:
            case 36:
                renderer = new HttpChatItem(m, holder, listener);
                break;
            case 37:
                renderer = new ExternalItem(m, holder, listener);
                break;
            case 38:
                renderer = new SystemChatItem(m, holder, listener);
                break;
            case 39:
                renderer = new ApproveHolder(m, holder, listener);
                break;
            case 40:
                renderer = new FunctionItemRenderer(m, holder, listener);
                break;
            case 41:
            case 42:
                renderer = new VoteHolder(m, holder, listener);
                break;
            case 43:
                renderer = new MultiLineNoticeRenderer(m, holder, listener);
                break;
            case 44:
                renderer = new ProjectChangeRenderer(m, holder, listener);
                break;
            case 45:
                renderer = new NoticeItem2(m, holder, listener);
                break;
            case 46:
                renderer = new NoticeMessageBinder(m, holder, listener);
                break;
            case 47:
                renderer = new WorksheetHolder(m, holder, listener);
                break;
            case 48:
                renderer = new ConfirmReceiptRenderer(m, holder, listener);
                break;
            case 49:
                renderer = new RevokeItem(m, holder, listener);
                break;
            case 50:
            case 51:
                renderer = new ShareItem(m, holder, listener);
                break;
            case 52:
            case 53:
                renderer = new ReplyItem(m, holder, listener);
                break;
            case 54:
            case 55:
                renderer = new ProjectApplyHolder(m, holder, listener);
                break;
            case 56:
                renderer = new ApplyForProjectItem(m, holder, listener);
                break;
            case 57:
                renderer = new StaffNoticeItem(m, holder, listener);
                break;
            case 58:
            case 59:
                renderer = new OkrCommentRenderer(m, holder, listener);
                break;
            case 60:
                renderer = new MessageHolder(m, holder, listener);
                break;
            case 61:
                renderer = new RichTextNoticeRenderer(m, holder, listener);
                break;
        }
        // The header is bound through the base method, which finishes by calling the subclass's
        // bindContent; pos is forwarded only to decide whether the session label is shown.
        renderer.bindCommon(pos,m, holder, listener);
    }

    /**
     * Binds the header from the message and the signed-in user held by UCApplication, then
     * delegates to bindContent on both return paths.
     */
    private void bindCommon(int pos,final ChatMessage m, ViewHolder holder, MessageListener listener) {
        TextView timeText = holder.findView(R.id.tv_time_chat);
        // isIsshow decides whether this row displays its timestamp; when false the view is hidden
        // instead of being left with older text.
        if (m.isIsshow()) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(CommonUtils.formatTimestamp(m.getCreationDate()));
        } else {
            timeText.setVisibility(View.GONE);
        }
        // System and revoke messages skip the avatar, sender and status views, so only the time is
        // bound before the content; getMessagetype is dereferenced here, so it must be non-null.
        if(m.getMessagetype().equals("system")||m.getMessagetype().equals("revoke")){
            bindContent();
            return;
        }
        // The signed-in user decides the branch below: a chatfrom equal to this user's id is
        // handled as the user's own message.
        UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        final UserImageView pictureImg = (UserImageView) holder.findView(R.id.img_picture_chat);
        // Built once and used by both branches; the helper case for other senders loads a bundled
        // drawable instead.
        Uri uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, m.getPicture()));
        if (userInfo.getId().equals(m.getChatfrom())) {
            FrameLayout flChat = holder.findView(R.id.fl_chat);
            ProgressBar pb_chat = holder.findView(R.id.pb_chat);
            ImageView chat_imgFail = holder.findView(R.id.img_failure_chat);
            // isSend selects one of three states: 0 shows the frame with the progress bar, 1 hides
            // the whole status frame, and any other value, for example 2, shows the frame with the
            // failure icon.
            if (m.getIsSend() == 0) {
                flChat.setVisibility(View.VISIBLE);
                pb_chat.setVisibility(View.VISIBLE);
                chat_imgFail.setVisibility(View.GONE);
            } else if (m.getIsSend() == 1) {
                flChat.setVisibility(View.GONE);
                pb_chat.setVisibility(View.GONE);
                chat_imgFail.setVisibility(View.GONE);
            } else {
                flChat.setVisibility(View.VISIBLE);
                pb_chat.setVisibility(View.GONE);
                chat_imgFail.setVisibility(View.VISIBLE);
            }
            // The failure icon is always given a handler, even while hidden. Tapping it passes the
            // message to onResend.
            chat_imgFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResend(m);
                }
            });
            // The user's own rows always load the avatar from the URL; the helper check applies
            // only to other senders.
            pictureImg.loadWithThumbnail(CommonUtils.getContext(), uri, null);
        } else {
            TextView nameText = holder.findView(R.id.tv_name_chat);
            TextView tvSession = holder.findView(R.id.tv_session_chat);
            nameText.setText(m.getDisplayname());
            // Senders of type "User" get no name line; any other type, including null, shows the
            // display name.
            if ("User".equals(m.getType())) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
            }
            // The session label is shown only when pos is exactly 1, yet its text is set every
            // time, so the view always holds the current chat name.
            if (pos != 1) {
                tvSession.setVisibility(View.GONE);
            } else {
                tvSession.setVisibility(View.VISIBLE);
            }
            tvSession.setText(CommonUtils.getContext().getResources().getString(R.string.label_at_time) + m.getChatName());
            // Returning true consumes the long press, so the avatar click does not also fire. Only
            // non-"User" senders reach onAtMember.
            pictureImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if ("User".equals(m.getType())) {
                    } else {
                        listener.onAtMember(m.getDisplayname(), m.getChatfrom());
                    }
                    return true;
                }
            });
            // Tapping the session label passes the whole message to onSessionOpen.
            tvSession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSessionOpen(m);
                }
            });
            // A sender id that starts with the user's account followed by "helper", e.g. account
            // "ab" and sender "abhelper1", gets the bundled helper image instead of a remote
            // avatar.
            if (m.getChatfrom().startsWith(userInfo.getAccount() + "helper")) {
                pictureImg.loadWithThumbnail(CommonUtils.getContext(), R.drawable.xm_help, null);
            } else {
                pictureImg.loadWithThumbnail(CommonUtils.getContext(), uri, null);
            }
        }
        // Set for rows in both branches. The prefix test here uses the message's own getAccount
        // followed by "helper", and a matching sender opens no detail page.
        pictureImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m.getChatfrom().startsWith(m.getAccount() + "helper")) {
                    Intent intent = new Intent(UCApplication.getAppContext(), MemberDetailActivity.class);
                    intent.putExtra("memberId", m.getChatfrom());
                    // The activity is started from the application context rather than an
                    // activity, which Android accepts only with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UCApplication.getAppContext().getApplicationContext().startActivity(intent);
                }
            }
        });
        // Called last so the subclass runs against a fully bound header.
        bindContent();
    }

    /**
     * Fills the type-specific views from the fields the subclass captured in its constructor; it
     * runs once per create call, after the header.
     */
    public abstract void bindContent();

}
