/*
 * Sends chat messages through a chain of steps, and each step ends by saving the same ChatMessage
 * so its stored isSend value tracks progress. send stores the message and picks a starting step.
 * Images and files are first uploaded (sendImage, sendFile), then saved on the server as a file
 * object on a background thread (SendFileTask), which on success hands over to SendMessageTask to
 * post the message itself; plain messages go straight to SendMessageTask. createMessage starts
 * messages at isSend 0; later steps set 1 when sent, 2 when the post fails, 3 or 4 when an image
 * or file upload fails, and 5 when the file object step fails, and every failure also broadcasts
 * send_message_failure.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import app.chat.dao.ChatMessageDao;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;

// 消息发送工具类
public class MessageSender {

    /**
     * Store through which saveMessage persists every state change of a message.
     */
    private ChatMessageDao messageStore;
    /**
     * Gives local chat times as yyyy-MM-dd HH:mm:ss; after a successful post the server's when
     * value replaces this time.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private UserInfo currentUser;
    private FileTransferManager uploader;


    public MessageSender() {
        messageStore = new ChatMessageDao(UCApplication.getAppContext());
        // The signed-in user is read once here, so requests and new messages built later by this
        // instance use this snapshot for id, account, session and picture.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        uploader = FileTransferManager.getInstance();
    }

    /**
     * 构造消息发送请求串
     */
    private String buildSendMessageRequest(ChatMessage message) throws Exception {
        // Uses the platform default charset of the one-argument URLEncoder.encode and runs for
        // every type, even images whose text is not sent; a null message text throws here, which
        // SendMessageTask catches and records as a failed send.
        String messageContent = URLEncoder.encode(message.getMessage());

        RequestParams parameters = new RequestParams("");
        parameters.put("", currentUser.getMepSessionID());
        parameters.put("SessionID", message.getSessionid());
        parameters.put("User", currentUser.getId());
        parameters.put("Type", message.getType());
        parameters.put("ToFind", message.getCallTo());
        parameters.put("Account", currentUser.getAccount());
        parameters.put("MessageID", message.getId());
        parameters.put("MessageType", message.getMessagetype());
        parameters.put("From", message.getChatfrom());
        parameters.put("Platform", "Android");
        // Image messages send the uploaded name set by sendImage in square brackets instead of the
        // text; an image url x.jpg is sent as [x.jpg].
        if ("img".equals(message.getMessagetype())) {
            parameters.put("Message", "[" + message.getImageurl() + "]");
        } else {
            parameters.put("Message", messageContent);
        }

        // Only file messages carry FileName, taken from the conversation: a string resource for
        // Staff, the department name or the group title looked up by session id; any other session
        // type sends none.
        if ("file".equals(message.getMessagetype())) {
            if ("Staff".equals(message.getType())) {
                parameters.put("FileName", CommonUtils.getContext().getResources().getString(R.string.all_member_group));
            } else if ("Department".equals(message.getType())) {
                parameters.put("FileName", new DepartmentDao(CommonUtils.getContext())
                        .findById(message.getSessionid()).getName());
            } else if ("Group".equals(message.getType())) {
                parameters.put("FileName", new GroupDao(CommonUtils.getContext())
                        .findById(message.getSessionid()).getTitle());
            }
        }
        parameters.put("", message.getOssId());
        parameters.put("FileID", message.getFileId());
        parameters.put(ApiKeys.PREPARE1, message.getPrepare1());
        return ServerConfig.getInstance().sendTypedRequest(30, parameters, ServerConfig.serverUrl);
    }

    /**
     * 构造文件发送请求串
     */
    private String buildSendFileRequest(ChatMessage message) throws Exception {
        RequestParams parameters = new RequestParams("");
        parameters.put("Method", "SaveFileObj");
        parameters.put("Account", currentUser.getAccount());
        parameters.put("SessionID", message.getSessionid());
        parameters.put("creator", message.getChatfrom());
        parameters.put("", message.getOssId());
        parameters.put("fuJianSize", message.getFileSize());
        // The address comes from the uploader: for images from the name sendImage stored as
        // imageurl, for files from the ossId made in createMessage; other message types send no
        // address, file name or folder.
        if ("img".equals(message.getMessagetype())) {
            parameters.put("address", uploader.getFileUrl(message.getImageurl()));
            parameters.put("fileName", new File(message.getImagepath()).getName());
            parameters.put("fileFolder", message.getSessionid() + "");
        } else if ("file".equals(message.getMessagetype())) {
            parameters.put("address", uploader.getFileUrl(message.getOssId()));
            parameters.put("fileName", message.getMessage());
            parameters.put("fileFolder", "");
        }
        return ServerConfig.getInstance().sendRequest(parameters, ServerConfig.API_KEY_PARAMS);
    }

    /**
     * 消息发送失败广播通知
     */
    private void broadcastSendFailure(ChatMessage message) {
        // The broadcast carries the session id and the full message, including the failure code
        // just saved.
        Intent intent = new Intent("send_message_failure").putExtra("sessionId",
                message.getSessionid()).putExtra("chatMessage", message);
        CommonUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 消息保存
     */
    private void saveMessage(ChatMessage message) {
        // saveAll takes a list, so the single message is wrapped; this runs after every status
        // change so the stored copy matches the message in memory.
        ArrayList<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        messageStore.saveAll(messages);
    }

    /**
     * 文件上传
     */
    private void uploadFileWithCallback(String ossId, String imagePath, String address,
                                        String sessionId, OssUtils.CompletionCallback callback) {
        // Upload events become broadcasts keyed by session id and ossId, and only failure and
        // success are forwarded to callback.
        uploader.uploadLocalFileWithProgress(ossId, imagePath, address,
                new FileTransferManager.TransferStartListener() {

                    @Override
                    public void onStart() {
                        Intent intent = new Intent("file_progress").putExtra("sessionId",
                                sessionId).putExtra("", ossId);
                        CommonUtils.getContext().sendBroadcast(intent);
                    }

                    @Override
                    public void onProgress(long offset, long length) {
                        // Sent for each progress event with the same extras as onStart; offset and
                        // length are not passed on.
                        Intent intent = new Intent("file_progress").putExtra("sessionId",
                                sessionId).putExtra("", ossId);
                        CommonUtils.getContext().sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure() {
                        Intent intent = new Intent("opeart_file_failure").putExtra("sessionId",
                                sessionId).putExtra("", ossId);
                        CommonUtils.getContext().sendBroadcast(intent);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent("opeart_file_success").putExtra("sessionId",
                                sessionId).putExtra("", ossId);
                        CommonUtils.getContext().sendBroadcast(intent);
                        callback.onSuccess();
                    }

                });

    }

    /**
     * 创建待发送的消息实体
     *
     * @param message       消息内容
     * @param imagePath     图片路径
     * @param sessionId     会话ID
     * @param sessionTo     会话接收人
     * @param sessionType   会话类型（Department、Group、Staff）
     * @param messageType   消息类型（sms、img、file）
     */
    public ChatMessage createMessage(String message, String imagePath, String sessionId,
                                     String sessionTo, String sessionType, String messageType) {
        // New messages start with isSend 0 and isRead 1, stamped with the current user's id,
        // account and picture.
        ChatMessage user = new ChatMessage();
        user.setMessage(message);
        user.setImagepath(imagePath);
        user.setSessionid(sessionId);
        user.setMessageto(sessionTo);
        user.setType(sessionType);
        user.setMessagetype(messageType);
        user.setChatfrom(currentUser.getId());
        user.setIsRead("1");
        user.setIsSend(0);
        user.setAccount(currentUser.getAccount());
        user.setChattime(timeFormat.format(new Date()));
        user.setCreationDate(new Date().getTime());
        // File size is measured now from imagePath; an empty or null path gives 0, and File.length
        // also gives 0 for a path that does not exist.
        long fileSize = TextUtils.isEmpty(user.getImagepath()) ? 0 : new File(user.getImagepath())
                .length();
        user.setFileSize(fileSize);
        user.setPicture(currentUser.getPicture());
        if ("file".equals(messageType)) {
            // Only files get an ossId at creation: a random UUID followed by whatever extension
            // CommonUtils.getFileExtension takes from the message text, which holds the file name;
            // images get theirs in sendImage after upload.
            user.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(message));
        }
        return user;
    }

    /**
     * 开始文件分发
     */
    public void startSendFileTask(ChatMessage message) {
        // Each call starts its own thread, so tasks for different messages run at the same time
        // and keep no order between them.
        new Thread(new SendFileTask(message)).start();
    }

    // 执行文件分发
    private class SendFileTask implements Runnable {
        private ChatMessage message;

        public SendFileTask(ChatMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            try {
                String responseMessage = buildSendFileRequest(message);
                JSONObject sendFileResponse = JSON.parseObject(responseMessage);
                // Success needs Succeed to read as the string true; any other value, a missing
                // field, or an exception from the request or the parsing ends in isSend 5.
                if ("true".equals(sendFileResponse.getString("Succeed"))) {
                    // The server's fileID is stored before the post because
                    // buildSendMessageRequest sends it as FileID.
                    message.setFileId(sendFileResponse.getString("fileID"));
                    saveMessage(message);
                    // Chains on to a second thread; this one ends after starting it.
                    startSendMessageTask(message);
                } else {
                    message.setIsSend(5);
                    saveMessage(message);
                    broadcastSendFailure(message);
                }
            } catch (Exception ex) {
                message.setIsSend(5);
                saveMessage(message);
                broadcastSendFailure(message);
            }
        }
    }

    /**
     * 启动消息发送任务
     */
    public void startSendMessageTask(ChatMessage message) {
        new Thread(new SendMessageTask(message)).start();
    }

    // 执行消息发送
    private class SendMessageTask implements Runnable {
        private ChatMessage message;

        public SendMessageTask(ChatMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            try {
                String responseMessage = buildSendMessageRequest(message);
                JSONObject sendMessageResponse = JSON.parseObject(responseMessage);
                // Same success test as the file step; a failure here is recorded as isSend 2
                // rather than 5.
                if ("true".equals(sendMessageResponse.getString("Succeed"))) {
                    // The shown chat time is replaced by the server's when value, which becomes
                    // null if the field is absent.
                    message.setChattime(sendMessageResponse.getString("when"));
                    message.setIsSend(1);
                    message.setIsRead("1");
                    saveMessage(message);
                } else {
                    message.setIsSend(2);
                    message.setIsRead("1");
                    saveMessage(message);
                    broadcastSendFailure(message);
                }
            } catch (Exception ex) {
                message.setIsSend(2);
                message.setIsRead("1");
                saveMessage(message);
                broadcastSendFailure(message);
            }
        }
    }

    /**
     * 消息发送主接口
     */
    public void send(Context context, boolean isFile, ChatMessage message) {
        // The message is stored before any network work, so it exists locally with the status it
        // arrived with even if sending later fails.
        saveMessage(message);
        // Announces a new outgoing message; only receivers holding android.permission.hollyuc get
        // this broadcast.
        context.sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");

        // With isFile false no upload is done: file and img messages are taken as already uploaded
        // and go straight to the file object step, and every other type is posted as is. The
        // message type must not be null here, since equals is called on it.
        if (!isFile) {
            if (message.getMessagetype().equals("file")
                    || message.getMessagetype().equals("img")) {
                startSendFileTask(message);
            } else {
                startSendMessageTask(message);
            }
        } else {
            // 需先上传图片或文件
            if ("sms".equals(message.getMessagetype())) {
                // With isFile true a plain sms still skips uploading, and a type other than sms,
                // img or file does nothing after the save.
                startSendMessageTask(message);
            } else if ("img".equals(message.getMessagetype())) {
                sendImage(message);
            } else if ("file".equals(message.getMessagetype())) {
                sendFile(message);
            }
        }
    }

    /**
     * 发送文件
     */
    public void sendFile(final ChatMessage message) {
        // The ossId from createMessage names the upload, and the current user's id is passed as
        // the address argument.
        uploadFileWithCallback(message.getOssId(), message.getImagepath(), currentUser.getId(),
                message.getSessionid(), new OssUtils.CompletionCallback() {

                    @Override
                    public void onSuccess() {
                        startSendFileTask(message);
                    }

                    @Override
                    public void onFailure() {
                        // A failed upload leaves the file object and message steps unrun.
                        message.setIsSend(4);
                        saveMessage(message);
                        broadcastSendFailure(message);
                    }
                });
    }

    /**
     * 发送图片
     */
    public void sendImage(final ChatMessage message) {
        String imagePath = message.getImagepath();
        // The remote name is the message id followed by the extension getFileExtension gives for
        // the image path; for id 42 it starts with 42.
        uploader.uploadFile(message.getId() + CommonUtils.getFileExtension(imagePath),
                imagePath, new FileTransferManager.TransferCallback() {

                    @Override
                    public void onSuccess() {
                        // The same name becomes both imageurl and ossId, so
                        // buildSendMessageRequest and buildSendFileRequest both refer to the
                        // uploaded object by it.
                        message.setImageurl(message.getId() + CommonUtils.getFileExtension(message
                                .getImagepath()));
                        message.setOssId(message.getId()
                                + CommonUtils.getFileExtension(imagePath));
                        saveMessage(message);
                        startSendFileTask(message);
                    }

                    @Override
                    public void onFailure() {
                        // A failed image upload is code 3, kept apart from the file upload code 4
                        // in sendFile.
                        message.setIsSend(3);
                        saveMessage(message);
                        broadcastSendFailure(message);
                    }
                });
    }
}
