package app.callback;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;

import java.util.List;

/**
 * Base class for chat message callbacks; only onDelegationReply and onVoteOpen have to be implemented.
 */
public abstract class MessageListener {
    public void onShareClick(ChatMessage m) {}

    public void onRevoke(ChatMessage m) {}
    public void onCheckUpdate() {}


    /**
     * Reports the answer to a work-order delegation, "2" to accept or "3" to refuse. Abstract, so
     * every subclass has to handle it explicitly.
     */
    public abstract void onDelegationReply(ChatMessage m, String action);
    public void onOkrCommentOpen(ChatMessage message) {}
    public void onTextClick(ChatMessage m) {}
    /**
     * Abstract together with onDelegationReply; every other hook here defaults to a no-op.
     */
    public abstract void onVoteOpen(ChatMessage message);
    public void onProjectApplyReply(ChatMessage m, String status) {}
    public void onApprovalClick(ChatMessage m) {}
    /**
     * Passes the chat type, the oss id, file id and name of the file in an approval's comment, and
     * the session id, as plain strings; the default ignores them.
     */
    public void onApprovalFileOpen(String chatType, String ossId, String fileId, String fileName,String sessionId){

    }

    public void onAttendanceOpen(ChatMessage m) {}
    public void onSessionOpen(ChatMessage m) {}
    public void onSparePartRecordOpen(ChatMessage m) {}
    public void onStaffNoticeConfirm(ChatMessage m) {}
    public void onWorkHourReportsOpen(ChatMessage m) {}
    public void onGroupNoticeOpen(ChatMessage m) {}
    public void onFileCommentOpen(ChatMessage m) {}

    public void onContractOpen(ChatMessage m) {}
    public void onContractLinkOpen(ChatMessage m) {}
    public void onCrmClientOpen(ChatMessage m) {}
    public void onDeleteMessage(ChatMessage m) {}
    public void onTextDoubleClick(ChatMessage m) {}
    public void onWebLinkOpen(ChatMessage m) {}
    public void onFileOpen(ChatMessage m) {}
    public void onImageClick(ChatMessage m) {}
    public void onImagePreviewOpen(ChatMessage m) {}
    public void onLogOpen(ChatMessage m) {}
    public void onLogCommentOpen(ChatMessage m) {}
    public void onLogShareOpen(ChatMessage m) {}
    public void onRoomBookingClick(ChatMessage m) {}
    /**
     * Receives both the full url list and one single entry; the default ignores both.
     */
    public void onExternalUrlClick(ChatMessage message, List<Externalurl> urls,Externalurl externalurl) {

    }

    // Click and open hooks of the message views; the default ignores them.
    public void onAcknowledged(ChatMessage m) {}
    public void onArchived(ChatMessage m) {}
    public void onCommentOpen(ChatMessage m) {}
    public void onInventoryBillOpen(ChatMessage m) {}
    public void onMeetingRoomMessage(ChatMessage m) {}
    public void onMessageLongClick(ChatMessage m) {}
    public void onProjectLinkOpen(ChatMessage m) {}
    public void onProjectOpen(ChatMessage m) {}
    public void onQueued(ChatMessage m) {}
    public void onReedit(ChatMessage m) {}
    public void onRemindClick(ChatMessage m) {}
    public void onResend(ChatMessage m) {}
    public void onSignDetailOpen(ChatMessage m) {}
    public void onStaffNoticeOpen(ChatMessage m) {}
    public void onTaskOpen(ChatMessage m) {}
    public void onWorkSheetClick(ChatMessage m) {}
    public void onAtMember(String displayName, String memberId) {}
    public void onFilePathClick(ChatMessage m, String path) {}
    public void onLogAction(String logId, String pukId, String userId, String landing, String reason) {}
    public void onMessageTextAction(ChatMessage m, String text) {}
}
