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
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;

/**
 * Job 2: a group's file tab; a folder is made (a blank name is refused), a picked file is uploaded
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
}
