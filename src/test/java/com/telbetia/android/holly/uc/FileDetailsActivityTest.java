package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.FileCommon;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One file and my favourites: a file of a group's file tab is opened from its row;
 * a comment is sent (an empty one is refused), the file is starred and listed among my favourites,
 * a new version is uploaded and the old one is in the version history, it is moved into a folder
 * (once: not twice into the same one), archived and restored, and a deleted file leaves the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDetailsActivityTest {

    private static FileDetailsActivity openRow(ChatFileActivity tab, String name) throws Exception {
        final ListView list = tab.findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, name) != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == ChatFileActivityTest.row(list, name)) {
                list.performItemClick(null, i, i);
            }
        }
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FileDetailsActivity.class, details).setup().get();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void aFileIsCommentedStarredAndDeleted() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "plan.txt");
        final FileDetailsActivity details = openRow(tab, "plan.txt");
        final ListView comments = details.findViewById(R.id.listView_fileOpeartDetails_comment);
        ChatTestSession.waitUntil(() -> ((android.widget.TextView) details.findViewById(R.id.tv_fileOpeartDetails_fileName))
                .getText().toString().equals("plan.txt"));

        details.findViewById(R.id.tv_fileOpearDetails_common_send).performClick();
        assertEquals(details.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_fileOpearDetails_common)).setText("Looks good");
        details.findViewById(R.id.tv_fileOpearDetails_common_send).performClick();
        ChatTestSession.waitUntil(() -> comments.getAdapter().getCount() > 0
                && "Looks good".equals(((FileCommon) comments.getAdapter().getItem(0)).getPingLun()));

        details.findViewById(R.id.img_other).performClick();
        confirm();
        MyCollectFileActivity mine = Robolectric.buildActivity(MyCollectFileActivity.class).setup().get();
        final ListView favourites = mine.findViewById(R.id.mListView_myCollectFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(favourites, "plan.txt") != null);

        details.findViewById(R.id.tv_fileOpeartDetails_delete).performClick();
        confirm();
        ChatTestSession.waitUntil(details::isFinishing);
        final ListView list = tab.findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "plan.txt") == null);
    }

    @Test
    public void aNewVersionKeepsTheOldOneInTheHistory() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "budget.txt");
        final FileDetailsActivity details = openRow(tab, "budget.txt");
        ChatTestSession.waitUntil(() -> details.findViewById(R.id.tv_fileOpeartDetails_update).getVisibility() == android.view.View.VISIBLE);

        ChatFileActivityTest.upload(details, R.id.tv_fileOpeartDetails_update, "budget-v2.txt");
        ChatTestSession.waitUntil(details::isFinishing);
        final ListView list = tab.findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "budget-v2.txt") != null);
        assertNull(ChatFileActivityTest.row(list, "budget.txt"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileHistoryListActivity.class)
                .putExtra("fileId", ChatFileActivityTest.row(list, "budget-v2.txt").get_id());
        FileHistoryListActivity history = Robolectric.buildActivity(FileHistoryListActivity.class, intent).setup().get();
        final ListView versions = history.findViewById(R.id.mListView_fileHistoryListActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(versions, "budget.txt") != null);
        assertTrue(versions.getAdapter().getCount() == 1);
    }

    @Test
    public void aFileIsMovedIntoAFolderOnce() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        tab.findViewById(R.id.bt_createFileFolder_chatFileActivity).performClick();
        android.app.Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.message1)).setText("Quarter 1");
        named.findViewById(R.id.positiveButton).performClick();
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "q1.txt");
        final FileDetailsActivity details = openRow(tab, "q1.txt");
        ChatTestSession.waitUntil(() -> details.findViewById(R.id.tv_fileOpeartDetails_move).getVisibility() == android.view.View.VISIBLE);

        for (int time = 0; time < 2; time++) {
            details.findViewById(R.id.tv_fileOpeartDetails_move).performClick();
            Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
            FileFolderSelectActivity select = Robolectric.buildActivity(FileFolderSelectActivity.class, pick).setup().get();
            final ListView folders = select.findViewById(R.id.mListView_fileFolderSelectActivity);
            ChatTestSession.waitUntil(() -> folders.getAdapter().getCount() == 1);
            folders.performItemClick(null, 0, 0);
            confirm();
            shadowOf(details).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            if (time == 0) {
                final ListView list = tab.findViewById(R.id.lv_file_chatFileActivity);
                FileBean folder = ChatFileActivityTest.row(list, "Quarter 1");
                final ListView inside = ChatFileActivityTest.open(folder.get_id()).findViewById(R.id.lv_file_chatFileActivity);
                ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(inside, "q1.txt") != null);
                ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "q1.txt") == null);
            }
        }
        assertEquals(details.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
    }

    /** The group's creator archives a file, which then only offers to be restored, and restores it. */
    @Test
    public void aFileIsArchivedAndRestored() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "old-plan.txt");
        final FileDetailsActivity details = openRow(tab, "old-plan.txt");
        final android.view.View archive = details.findViewById(R.id.tv_fileOpeartDetails_archive);
        final android.view.View recover = details.findViewById(R.id.tv_fileOpeartDetails_recover);
        ChatTestSession.waitUntil(() -> archive.getVisibility() == android.view.View.VISIBLE);

        archive.performClick();
        confirm();
        ChatTestSession.waitUntil(() -> recover.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, archive.getVisibility());
        assertEquals(android.view.View.GONE, details.findViewById(R.id.tv_fileOpeartDetails_delete).getVisibility());

        recover.performClick();
        confirm();
        ChatTestSession.waitUntil(() -> archive.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, recover.getVisibility());
    }

    /**
     * Download and preview: the uploader's own copy of a picture is deleted from the phone,
     * then the picture is fetched again from the file service (and counted) and opens in the preview;
     * the screen hears only this app's transfer broadcasts.
     */
    @Test
    public void aPictureIsDownloadedCountedAndPreviewed() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "site.jpg");
        final FileDetailsActivity details = openRow(tab, "site.jpg");
        final ListView comments = details.findViewById(R.id.listView_fileOpeartDetails_comment);
        ChatTestSession.waitUntil(() -> ((android.widget.TextView) details.findViewById(R.id.tv_fileOpeartDetails_fileName))
                .getText().toString().equals("site.jpg"));

        final android.view.View deleteCopy = details.findViewById(R.id.tv_fileOpeartDetails_delete_location);
        ChatTestSession.waitUntil(() -> deleteCopy.getVisibility() == android.view.View.VISIBLE);
        deleteCopy.performClick();
        confirm();
        assertEquals(details.getString(R.string.delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, deleteCopy.getVisibility());

        details.findViewById(R.id.tv_fileOpeartDetails_opeart).performClick();
        ChatTestSession.waitUntil(() -> comments.getAdapter().getCount() > 0
                && details.getString(R.string.file_downloaded).equals(((FileCommon) comments.getAdapter().getItem(0)).getPingLun()));
        final Intent[] opened = {null};
        ChatTestSession.waitUntil(() -> {
            Intent next = shadowOf(details).getNextStartedActivity(); // past the screens the upload opened
            if (next != null && PreviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        Intent preview = opened[0];
        assertEquals(4, preview.getIntExtra("mypic", -1));
        java.io.File local = new java.io.File(preview.getStringExtra("url"));
        assertEquals("minutes", new String(java.nio.file.Files.readAllBytes(local.toPath())));
        // the screen takes the transfer broadcasts from this app only
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), ChatTestSession.notExported("opeart_file_success"));

        final ListView list = ChatFileActivityTest.open("").findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "site.jpg") != null
                && ChatFileActivityTest.row(list, "site.jpg").getDownNum() == 1);
    }

    private static void share(FileDetailsActivity details, int item) {
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listView_dialog);
        items.performItemClick(null, item, item);
    }

    /** Share: into a chat through the forward screen, or to WeChat (not on this phone: refused). */
    @Test
    public void aFileIsSharedIntoAChatOrRefusedByWeChat() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "notes.txt");
        final FileDetailsActivity details = openRow(tab, "notes.txt");
        ChatTestSession.waitUntil(() -> ((android.widget.TextView) details.findViewById(R.id.tv_fileOpeartDetails_fileName))
                .getText().toString().equals("notes.txt"));
        String ossId = ChatFileActivityTest.row((ListView) tab.findViewById(R.id.lv_file_chatFileActivity), "notes.txt").getOssId();

        share(details, 0);
        final Intent[] opened = {null};
        ChatTestSession.waitUntil(() -> {
            Intent next = shadowOf(details).getNextStartedActivity(); // past the screens the upload opened
            if (next != null && TransmitActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        com.telbetia.android.resource.ChatMessage message = (com.telbetia.android.resource.ChatMessage) opened[0].getSerializableExtra("Message");
        assertEquals("file", message.getMessagetype());
        assertEquals(ossId, message.getOssId());

        share(details, 1);
        assertEquals(details.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Of two files uploaded in a group chat's file tab, one is renamed from its details (a blank name is refused); the suffix stays. */
    @Test
    public void aFileIsRenamedFromItsDetails() throws Exception {
        ChatTestSession.login("alice");
        ChatAndTaskActivity chat = ChatFileActivityTest.fileTabFromGroups();
        final ListView tab = chat.findViewById(R.id.lv_file_chatFileFragment);
        for (String name : new String[]{"draft.txt", "notes.txt"}) {
            ChatFileActivityTest.upload(chat, R.id.bt_createfile_chatFileFragment, name);
            ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(tab, name) != null);
        }
        for (int i = 0; i < tab.getAdapter().getCount(); i++) {
            if (tab.getAdapter().getItem(i) == ChatFileActivityTest.row(tab, "draft.txt")) {
                tab.performItemClick(null, i, i);
            }
        }
        final FileDetailsActivity details = Robolectric.buildActivity(FileDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final android.widget.TextView name = details.findViewById(R.id.tv_fileOpeartDetails_fileName);
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        ChatTestSession.waitUntil(() -> !loading.isShowing() && details.findViewById(R.id.tv_fileOpeartDetails_move).getVisibility() == android.view.View.VISIBLE);

        name.performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.message1)).setText(" ");
        rename.findViewById(R.id.positiveButton).performClick();
        assertEquals(details.getString(R.string.enter_file_name), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.message1)).setText("final");
        rename.findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> "final.txt".equals(name.getText().toString()));
        final ListView list = ChatFileActivityTest.open("").findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> ChatFileActivityTest.row(list, "final.txt") != null && ChatFileActivityTest.row(list, "notes.txt") != null);
        assertNull(ChatFileActivityTest.row(list, "draft.txt"));
    }
}
