package app.callback;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;

import java.util.List;

/**
 * Base class for chat message callbacks; only onSendError and onRead have to be implemented.
 */
public abstract class MessageListener {
    public void onTextMessage(ChatMessage m) {}
    public void onImageMessage(ChatMessage m) {}
    public void onVoiceMessage(ChatMessage m) {}
    public void onVideoMessage(ChatMessage m) {}
    public void onFileMessage(ChatMessage m) {}
    public void onLocationMessage(ChatMessage m) {}
    public void onCardMessage(ChatMessage m) {}
    public void onRedPacket(ChatMessage m) {}
    public void onTransfer(ChatMessage m) {}
    public void onStickerMessage(ChatMessage m) {}

    public void onRevoke(ChatMessage m) {}
    public void onNotice(String convId, String text) {}
    public void onConnected() {}


    /**
     * Abstract, so every subclass has to handle a failed send explicitly.
     */
    public abstract void onSendError(ChatMessage m, String error);
    public void onComplete(ChatMessage message) {}
    public void onSent(ChatMessage m) {}
    public void onDelivered(ChatMessage m) {}
    /**
     * Abstract together with onSendError; every other hook here defaults to a no-op.
     */
    public abstract void onRead(ChatMessage message);
    public void onStatusChanged(ChatMessage m, String status) {}
    public void onReceived(ChatMessage m) {}
    /**
     * Passes the login session fields as plain strings; the default ignores them.
     */
    public void onLogin(String oimAccount, String appId, String token, String sessionId,String deviceId){

    }

    public void onDownloaded(ChatMessage m) {}
    public void onUploaded(ChatMessage m) {}
    public void onRetry(ChatMessage m) {}
    public void onProgressUpdate(ChatMessage m) {}
    public void onTimeout(ChatMessage m) {}
    public void onCancelled(ChatMessage m) {}
    public void onExpired(ChatMessage m) {}

    public void onEdited(ChatMessage m) {}
    public void onForwarded(ChatMessage m) {}
    public void onQuoted(ChatMessage m) {}
    public void onMentioned(ChatMessage m) {}
    public void onPinned(ChatMessage m) {}
    public void onUnpinned(ChatMessage m) {}
    public void onReacted(ChatMessage m) {}
    public void onBlocked(ChatMessage m) {}
    public void onUnblocked(ChatMessage m) {}
    public void onMuted(ChatMessage m) {}
    public void onUnmuted(ChatMessage m) {}
    public void onSilentChanged(ChatMessage m) {}
    public void onTyping(ChatMessage m) {}
    public void onRecalled(ChatMessage m) {}
    /**
     * Receives both the full url list and one single entry; the default ignores both.
     */
    public void onExternalUrls(ChatMessage message, List<Externalurl> urls,Externalurl externalurl) {

    }
}
