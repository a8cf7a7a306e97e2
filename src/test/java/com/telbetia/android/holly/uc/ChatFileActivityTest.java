package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telbetia.android.resource.FileBean;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.fragment.GroupListFragment;
import com.telbetia.android.resource.GroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;

/**
 * A group's file tab; a folder is made (a blank name is refused), a picked file is uploaded
 * into it and the session's file search finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileActivityTest {

    public static ChatFileActivity open(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFileActivity.class)
                .putExtra("sessionId", "g200").putExtra("chatType", "Group").putExtra("title", "Files")
                .putExtra("sessionTitle", "Project team").putExtra("fileFolder", folder).putExtra("flag", "A");
        return Robolectric.buildActivity(ChatFileActivity.class, intent).setup().get();
    }

    public static FileBean row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((FileBean) adapter.getItem(i)).getFileName())) {
                return (FileBean) adapter.getItem(i);
            }
        }
        return null;
    }

    /** Picks a new local file in the file picker the upload button opens. */
    public static void upload(Activity activity, int button, String name) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(local.toPath(), "minutes".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileBean picked = new FileBean();
        picked.setFileName(name);
        picked.setLocationPath(local.getPath());
        picked.setFileSize(local.length());
        ArrayList<FileBean> files = new ArrayList<>();
        files.add(picked);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("files", files));
    }

    @Test
    public void aNewFolderAndAFileUploadedIntoItAreListed() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatFileActivity top = open("");
        final ListView list = top.findViewById(R.id.lv_file_chatFileActivity);

        top.findViewById(R.id.bt_createFileFolder_chatFileActivity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(top.getString(R.string.enter_folder_name), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.message1)).setText("Minutes");
        dialog.findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> row(list, "Minutes") != null);

        ChatFileActivity folder = open(row(list, "Minutes").get_id());
        final ListView inside = folder.findViewById(R.id.lv_file_chatFileActivity);
        upload(folder, R.id.bt_upload_chatFileActivity, "week1.txt");
        ChatTestSession.waitUntil(() -> row(inside, "week1.txt") != null);
        assertEquals("u1001", row(inside, "week1.txt").getCreator());
        assertTrue(server.data.files.size() > 0);

        // the session's file search finds it by a part of its name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileFiltrateActivity.class)
                .putExtra("sessionId", "g200").putExtra("sessionType", "Group");
        FileFiltrateActivity search = Robolectric.buildActivity(FileFiltrateActivity.class, intent).setup().get();
        final ListView found = search.findViewById(R.id.mListView_fileFiltrateActivity);
        ((EditText) search.findViewById(R.id.et_search_fileFiltrateActivity)).setText("week");
        search.findViewById(R.id.tv_search_fileFiltrateActivity).performClick();
        ChatTestSession.waitUntil(() -> row(found, "week1.txt") != null);
        ((EditText) search.findViewById(R.id.et_search_fileFiltrateActivity)).setText("");
        search.findViewById(R.id.tv_search_fileFiltrateActivity).performClick();
        assertEquals(0, found.getAdapter().getCount());
    }

    /** The main tabs, then the groups tab's "Project team" chat, on its file tab. */
    public static ChatAndTaskActivity fileTabFromGroups() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        final ListView[] groups = {null};
        ChatTestSession.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupListFragment && f.getView() != null) {
                    groups[0] = f.getView().findViewById(R.id.contact_main_list);
                }
            }
            return groups[0] != null && groups[0].getAdapter().getCount() > 1;
        });
        for (int i = 0; i < groups[0].getAdapter().getCount(); i++) {
            Object item = groups[0].getAdapter().getItem(i);
            if (item instanceof GroupItem && "g200".equals(((GroupItem) item).get_id())) {
                groups[0].performItemClick(null, i, i);
            }
        }
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) chat.findViewById(R.id.vp_chat_task)).setCurrentItem(2);
        ChatTestSession.waitUntil(() -> chat.findViewById(R.id.lv_file_chatFileFragment) != null);
        return chat;
    }

    /** The names the list's rows show (each row drawn as the list draws it). */
    private static String drawn(ListView list, int nameView) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(nameView)).getText()).append(';');
        }
        return names.toString();
    }

    /** The folder actions row {@code name} of the list shows, as drawn (each label and ';'). */
    public static String actions(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row(list, name)) {
                android.view.ViewGroup bar = list.getAdapter().getView(i, null, list).findViewById(R.id.ll_fileFolder_opeart);
                StringBuilder shown = new StringBuilder();
                for (int a = 0; a < bar.getChildCount(); a++) {
                    if (bar.getChildAt(a).getVisibility() == android.view.View.VISIBLE) {
                        shown.append(((android.widget.TextView) bar.getChildAt(a)).getText()).append(';');
                    }
                }
                return shown.toString();
            }
        }
        return null;
    }

    /**
     * Two folders made in a group chat's file tab are drawn as folder rows, with the
     * actions the tab sets for the group's creator (no restore on a folder not archived); one
     * opens, and a folder made in it (not a blank one) is drawn too.
     */
    @Test
    public void aChatsFoldersAreDrawnAndOneOpens() throws Exception {
        ChatTestSession.login("alice");
        ChatAndTaskActivity chat = fileTabFromGroups();
        final ListView list = chat.findViewById(R.id.lv_file_chatFileFragment);
        for (String name : new String[]{"Plans", "Minutes"}) {
            newFolder(chat, name);
        }
        String names = drawn(list, R.id.tv_fileFolder_name);
        assertTrue(names, names.contains("Plans;") && names.contains("Minutes;"));
        assertEquals("修改;移动;归档;删除;", actions(list, "Plans"));
        pick(list, "Minutes");
        ChatFileActivity minutes = Robolectric.buildActivity(ChatFileActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final ListView inside = minutes.findViewById(R.id.lv_file_chatFileActivity);
        minutes.findViewById(R.id.bt_createFileFolder_chatFileActivity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(minutes.getString(R.string.enter_folder_name), ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message1)).setText("Week 1");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> row(inside, "Week 1") != null);
        assertEquals("Week 1;", drawn(inside, R.id.tv_fileFolder_name));
    }

    /** Taps the action of the folder row {@code name}. */
    private static void tap(ListView list, String name, int action) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row(list, name)) {
                list.getAdapter().getView(i, null, list).findViewById(action).performClick();
            }
        }
    }

    /** Taps the action of the folder row {@code name} and confirms it in the dialog it opens. */
    private static void confirm(ListView list, String name, int action) {
        tap(list, name, action);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** From login, the user's "Project team" chat (Screens.groupChat), on its file tab. */
    private static ChatAndTaskActivity fileTab(String user) throws Exception {
        ChatAndTaskActivity chat = Screens.groupChat(Screens.home(user), "g200");
        ((ViewPager) chat.findViewById(R.id.vp_chat_task)).setCurrentItem(2);
        Screens.waitFor(() -> chat.findViewById(R.id.lv_file_chatFileFragment) != null);
        return chat;
    }

    /** The file list answered after the chat was left is dropped; it no longer reaches the closed tab. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFileListAnsweredAfterTheChatIsLeftIsDropped() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        Field field = StandIn.class.getDeclaredField("methods");
        field.setAccessible(true);
        StandIn.Handler files = ((Map<String, StandIn.Handler>) field.get(server)).get("QueryGroupFile");
        CountDownLatch left = new CountDownLatch(1);
        server.method("QueryGroupFile", c -> left.await(20, TimeUnit.SECONDS) ? files.answer(c) : null); // answers once the chat is left
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ActivityController<ChatAndTaskActivity> opened = Robolectric.buildActivity(ChatAndTaskActivity.class, intent);
        try {
            ChatTestSession.leaveWhileLoading(opened, opened::setup, left::countDown); // the file tab loads with the chat
        } finally {
            server.method("QueryGroupFile", files);
        }
    }

    /** Makes the folder {@code name} with the tab's new-folder button, and waits for its row. */
    private static void newFolder(ChatAndTaskActivity chat, String name) throws Exception {
        chat.findViewById(R.id.bt_createfileFolder_chatFileFragment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message1)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ListView list = chat.findViewById(R.id.lv_file_chatFileFragment);
        Screens.waitFor(() -> row(list, name) != null);
    }

    /** Taps the row {@code name} of the list. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row(list, name)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * From login, alice (the group's creator) archives a folder from the group's file tab:
     * it moves into the archive folder, where she restores it back to the tab. Carol, a member and no
     * admin, gets no 归档 on it.
     */
    @Test
    public void theCreatorArchivesAFolderFromTheFileTabAndRestoresIt() throws Exception {
        StandIn.startFor(RuntimeEnvironment.getApplication()).reset();
        ChatAndTaskActivity chat = fileTab("alice");
        final ListView list = chat.findViewById(R.id.lv_file_chatFileFragment);
        newFolder(chat, "Plans");
        Screens.waitFor(() -> "修改;移动;归档;删除;".equals(actions(list, "Plans")));

        confirm(list, "Plans", R.id.tv_fileFolder_archive);
        Screens.waitFor(() -> row(list, "Plans") == null && "".equals(actions(list, "已归档")));
        pick(list, "已归档");
        ChatFileActivity archived = Screens.next(chat, ChatFileActivity.class);
        final ListView inside = archived.findViewById(R.id.lv_file_chatFileActivity);
        Screens.waitFor(() -> "恢复;".equals(actions(inside, "Plans")));
        confirm(inside, "Plans", R.id.tv_fileFolder_recover);
        Screens.waitFor(() -> row(inside, "Plans") == null && "修改;移动;归档;删除;".equals(actions(list, "Plans")));

        ChatAndTaskActivity carols = fileTab("carol");
        Screens.waitFor(() -> "".equals(actions(carols.findViewById(R.id.lv_file_chatFileFragment), "Plans")));
    }

    /**
     * From login, alice moves 甲方资料 into 纪要 through the file tab's 移动 and the folder picker: it
     * is listed inside 纪要, and 纪要 stays on the tab (not inside 甲方资料); the picker offers no archive folder.
     */
    @Test
    public void theCreatorMovesAFolderIntoAnother() throws Exception {
        StandIn.startFor(RuntimeEnvironment.getApplication()).reset();
        ChatAndTaskActivity chat = fileTab("alice");
        final ListView list = chat.findViewById(R.id.lv_file_chatFileFragment);
        for (String name : new String[]{"甲方资料", "纪要", "旧稿"}) {
            newFolder(chat, name);
        }
        confirm(list, "旧稿", R.id.tv_fileFolder_archive);
        Screens.waitFor(() -> row(list, "已归档") != null);

        tap(list, "甲方资料", R.id.tv_fileFolder_move);
        FileFolderSelectActivity picker = Screens.next(chat, FileFolderSelectActivity.class);
        final ListView folders = picker.findViewById(R.id.mListView_fileFolderSelectActivity);
        Screens.waitFor(() -> row(folders, "纪要") != null);
        assertEquals(null, row(folders, "已归档"));
        pick(folders, "纪要");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> row(list, "甲方资料") == null && row(list, "纪要") != null);

        pick(list, "纪要");
        ChatFileActivity minutes = Screens.next(chat, ChatFileActivity.class);
        final ListView inside = minutes.findViewById(R.id.lv_file_chatFileActivity);
        Screens.waitFor(() -> row(inside, "甲方资料") != null);
    }
}
