package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My downloaded files: they are listed by day; one picked in delete mode is deleted (deleting none is refused). */
@RunWith(RobolectricTestRunner.class)
public class MyLocationFileActivityTest {

    private static int count(ExpandableListAdapter adapter) {
        int n = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            n += adapter.getChildrenCount(g);
        }
        return n;
    }

    @Test
    public void downloadedFilesAreListedAndOneIsDeleted() throws Exception {
        ChatTestSession.login("alice");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(CommonUtils.getDownloadDirectory());
        dir.mkdirs();
        File a = new File(dir, "a-contract.pdf");
        File b = new File(dir, "b-photo.jpg");
        Files.write(a.toPath(), "pdf".getBytes());
        Files.write(b.toPath(), "jpg".getBytes());

        MyLocationFileActivity activity = Robolectric.buildActivity(MyLocationFileActivity.class).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.mExpandableListView_myLocationFileActivity);
        ChatTestSession.waitUntil(() -> count(list.getExpandableListAdapter()) == 2);

        activity.findViewById(R.id.tv_modify).performClick();
        activity.findViewById(R.id.tv_modify).performClick();
        assertEquals(activity.getString(R.string.select_files_to_delete), ShadowToast.getTextOfLatestToast());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("a-contract.pdf", ((FileBean) adapter.getChild(0, 0)).getFileName());
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        activity.findViewById(R.id.tv_modify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> count(list.getExpandableListAdapter()) == 1);
        assertFalse(a.exists());
        assertTrue(b.exists());

        // The next delete round starts with nothing picked: a file downloaded again at the deleted one's path stays.
        Files.write(a.toPath(), "pdf".getBytes());
        ShadowToast.reset();
        activity.findViewById(R.id.tv_modify).performClick();
        activity.findViewById(R.id.tv_modify).performClick();
        assertEquals(activity.getString(R.string.select_files_to_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
    }

    /** The storage explanation closed with back before the answer came is not shown again, bound to the old screen, over the next one. */
    @Test
    public void explanationClosedWithBackIsNotReusedByTheNextRequest() throws Exception {
        ChatTestSession.login("alice");
        MyLocationFileActivity first = Robolectric.buildActivity(MyLocationFileActivity.class).setup().get();
        Dialog explanation = ShadowDialog.getLatestDialog();
        explanation.onBackPressed();
        first.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        first.finish();

        MyLocationFileActivity second = Robolectric.buildActivity(MyLocationFileActivity.class).setup().get();
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
