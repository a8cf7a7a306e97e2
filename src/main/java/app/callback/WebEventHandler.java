/*
 * Receives events raised by web page content, one method per event, and subclasses override the
 * ones they need. Every non-abstract method has an empty body, so an event without an override is
 * dropped. The two file chooser hooks differ only in taking a ValueCallback for one Uri or for an
 * array of Uris.
 */
package app.callback;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Base class for web page callbacks; only {@link #onGroupTypeSelect} has to be implemented.
 */
public abstract class WebEventHandler {

    public abstract void onGroupTypeSelect(String type);

    public void onPushListProject(String id, String title, int type, String extra) {}

    public void onGroupSelect(String groupId) {}

    public void onPushListRecord() {}

    public void onDepartmentSelect(String departmentId) {}

    public void onPlayAudio(int audioId) {}

    public void onSelectDepartment() {}

    public void onSetTitle(String title) {}

    public void onPushListProduct(String id, String title, int type) {}

    /**
     * The default never calls uploadMsg, so a subclass that shows a chooser has to hand the chosen
     * Uri back through it.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {}

    /**
     * Array form of the same callback, for choosers that return several Uris at once.
     */
    public void onShowFileChooser(ValueCallback<Uri[]> uploadMsg, String acceptType) {}

    public void onSelectFile(int maxSelectCount, String target) {}

    public void onShare(int type, String memberId) {}

    public void onShareHtml(int type, String object, String title, String linkurl) {}

    public void onPushListContract(String id, String title, int type, String[] types) {}

    /**
     * Same arguments as onShareHtml plus one boolean flag, passed through as isWeiXin.
     */
    public void onShareHtmlWithOption(int type, String object, String title, String linkurl, boolean isWeiXin) {}

    public void onShowTaskList(String taskType, String taskId, String keyword) {}

    public void onCopy(String text) {}

    public void onMultiMemberSelect(String userIds, String names, String departmentIds, String groupIds, String roleIds, String extra) {}

    public void onShowTitleBack(boolean showBackBtn) {}

    /**
     * Only type is passed as an int.
     */
    public void onSingleMemberSelect(String userId, String userName, String departmentId, String groupId,
                                  String roleId, int type, String extra) {}

    public void onPushListTags(String id, String title, int type, String extra) {}

    public void onWebrtcEvent(String event) {}
}
