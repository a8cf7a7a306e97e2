package com.telbetia.android.holly.uc.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatFileActivity;
import com.telbetia.android.holly.uc.ChatFileActivityTest;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.FileBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The file picker a chat or a web page opens: nothing picked is refused; on the company
 * files tab (whose folder rows show no action) a group's file is picked and handed back with the caller's target; on my files tab a
 * downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHomeActivityTest {

    /** A tab's picker answers: its result reaches the tab, which hands the pick on to the picker screen. */
    private static void handBack(FileHomeActivity home, Intent open, Activity picker) {
        // a result crosses processes as a copy (Robolectric hands on the same list, which the picker then clears)
        Intent back = new Intent().putExtra("selectFileBeans",
                new java.util.ArrayList<>((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selectFileBeans")));
        shadowOf(home).receiveResult(open, shadowOf(picker).getResultCode(), back);
        // the tab hands the pick on by the SEND_SELECT_FILE broadcast; Robolectric doesn't deliver it
        // to the not-exported receiver the picker registers, so it is handed to that receiver here
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent sel = sent.get(sent.size() - 1);
        assertEquals("SEND_SELECT_FILE", sel.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sel).get(0).onReceive(home, sel);
    }

    private static FileHomeActivity open(int type) {
        // the album tab asks to read the pictures; granted already here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileHomeActivity.class)
                .putExtra("type", type).putExtra("target", "attachment").putExtra("maxSelectCount", 2);
        return Robolectric.buildActivity(FileHomeActivity.class, intent).setup().get();
    }

    /** My files tab: a file downloaded before is picked from the download folder. */
    @Test
    public void aDownloadedFileIsPickedFromMyFiles() throws Exception {
        ChatTestSession.login("alice");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File folder = new java.io.File(com.telbetia.android.utils.CommonUtils.getDownloadDirectory());
        folder.mkdirs();
        java.nio.file.Files.write(new java.io.File(folder, "report.pdf").toPath(), "pdf".getBytes());

        FileHomeActivity home = open(0);
        ((ViewPager) home.findViewById(R.id.viewPager_fileHomeActivity)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> home.findViewById(R.id.view_myFile) != null);
        home.findViewById(R.id.view_myFile).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        MyFileFiloderActivity mine = Robolectric.buildActivity(MyFileFiloderActivity.class, open).setup().get();
        android.widget.ListView list = mine.findViewById(R.id.lv_fileMyFileActivity);
        assertEquals(2, list.getAdapter().getCount()); // the day, then the file
        list.performItemClick(null, 1, 1);
        mine.findViewById(R.id.tv_send_fileMyFile).performClick();
        handBack(home, open, mine);
        ChatTestSession.waitUntil(home::isFinishing);

        @SuppressWarnings("unchecked")
        List<FileBean> picked = (List<FileBean>) shadowOf(home).getResultIntent().getSerializableExtra("files");
        assertEquals("report.pdf", picked.get(0).getFileName());
        assertEquals(1, picked.size());
    }

    /** Album tab: a photo of the phone is opened big, picked there and sent (made smaller first). */
    @Test
    public void aPhotoIsPickedFromTheAlbum() throws Exception {
        ChatTestSession.login("alice");
        com.telbetia.android.holly.uc.PictureSelectActivityTest.pictures();
        FileHomeActivity home = open(1);
        ChatTestSession.waitUntil(() -> home.findViewById(R.id.gridview_pcitureFragment) != null);
        final android.widget.GridView grid = home.findViewById(R.id.gridview_pcitureFragment);
        ChatTestSession.waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        FileSelectPictureActivity big = Robolectric.buildActivity(FileSelectPictureActivity.class, open).setup().get();
        big.findViewById(R.id.img_select_fileSelectPicture).performClick();
        big.findViewById(R.id.tv_send_fileSelectPicture).performClick();
        handBack(home, open, big);
        ChatTestSession.waitUntil(home::isFinishing);

        @SuppressWarnings("unchecked")
        List<FileBean> picked = (List<FileBean>) shadowOf(home).getResultIntent().getSerializableExtra("files");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getFileName(), picked.get(0).getFileName().endsWith(".jpg"));
    }

    @Test
    public void aGroupFileIsPickedFromTheCompanyTab() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity groupFiles = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(groupFiles, R.id.bt_upload_chatFileActivity, "spec.txt");
        final ListView uploaded = groupFiles.findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(uploaded, "spec.txt") != null);
        groupFiles.findViewById(R.id.bt_createFileFolder_chatFileActivity).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message1)).setText("Plans");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(uploaded, "Plans") != null);

        FileHomeActivity home = open(1);
        home.findViewById(R.id.tv_send_fileHomeActivity).performClick();
        assertEquals(home.getString(R.string.select_attachment), ShadowToast.getTextOfLatestToast());

        ((ViewPager) home.findViewById(R.id.viewPager_fileHomeActivity)).setCurrentItem(2);
        ChatTestSession.waitUntil(() -> home.findViewById(R.id.mListView_companyFileFragment) != null);
        final ListView sessions = home.findViewById(R.id.mListView_companyFileFragment);
        ChatTestSession.waitUntil(() -> sessions.getAdapter().getCount() > 1);
        int group = sessions.getAdapter().getCount() - 1; // groups come after the departments
        sessions.performItemClick(null, group, group);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("g200", open.getStringExtra("sessionId"));

        FileSelectShowActivity files = Robolectric.buildActivity(FileSelectShowActivity.class, open).setup().get();
        final ListView list = files.findViewById(R.id.mListView_fileListShow);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "spec.txt") != null);
        assertEquals("", ChatFileActivityTest.actions(list, "Plans")); // the picker's folder rows offer no action
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == ChatFileActivityTest.row(list, "spec.txt")) {
                list.performItemClick(null, i, i);
            }
        }
        files.findViewById(R.id.tv_send_fileSelectShow).performClick();
        handBack(home, open, files);
        ChatTestSession.waitUntil(home::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        assertEquals("attachment", result.getStringExtra("target"));
        @SuppressWarnings("unchecked")
        List<FileBean> picked = (List<FileBean>) result.getSerializableExtra("files");
        assertEquals(1, picked.size());
        assertEquals("spec.txt", picked.get(0).getFileName());
        assertTrue(!picked.get(0).getOssId().isEmpty());
    }

    /**
     * From a group chat's upload button, the SD card's folders are drawn as folder rows;
     * one opens, and one of its two files is picked (the second is over the chat's limit of one).
     */
    @Test
    public void theSdCardsFoldersAreDrawnAndOneOpens() throws Exception {
        ChatTestSession.login("alice");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName()); // all-files access is asked by the app's uid
        shadowOf((android.app.AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                        RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sd"); // the volume all-files access is asked for
        java.io.File reports = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Reports");
        new java.io.File(reports.getParentFile(), "Photos").mkdirs();
        reports.mkdirs();
        java.nio.file.Files.write(new java.io.File(reports, "q1.pdf").toPath(), "q1".getBytes());
        java.nio.file.Files.write(new java.io.File(reports, "q2.pdf").toPath(), "q2".getBytes());

        ChatAndTaskActivity chat = ChatFileActivityTest.fileTabFromGroups();
        chat.findViewById(R.id.bt_createfile_chatFileFragment).performClick();
        FileHomeActivity home = Robolectric.buildActivity(FileHomeActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager_fileHomeActivity)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> home.findViewById(R.id.view_SD) != null);
        home.findViewById(R.id.view_SD).performClick();
        FileFolderActivity sd = Robolectric.buildActivity(FileFolderActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ListView list = sd.findViewById(R.id.lv_fileFolder);
        StringBuilder folders = new StringBuilder();
        int open = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FileBean item = (FileBean) list.getAdapter().getItem(i);
            android.view.View row = item.getType() == 0 ? list.getAdapter().getView(i, null, list) : null;
            folders.append(row == null ? "" : ((android.widget.TextView) row.findViewById(R.id.tv_item_myholder_name)).getText() + ";");
            open = "Reports".equals(item.getFileName()) ? i : open;
        }
        assertTrue(folders.toString(), folders.toString().contains("Photos;") && folders.toString().contains("Reports;"));
        list.performItemClick(null, open, open);
        assertEquals(2, list.getAdapter().getCount()); // q1.pdf, q2.pdf
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.max_selection)));
        sd.findViewById(R.id.tv_send_fileFolder).performClick();
        assertEquals(1, ((List<?>) shadowOf(sd).getResultIntent().getSerializableExtra("selectFileBeans")).size());
    }
}
