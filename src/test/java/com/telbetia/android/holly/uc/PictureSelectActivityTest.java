package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The album a chat opens for photos: the phone's pictures are listed; sending nothing is
 * refused; a picture opened big is picked there and sent back, with the "original" choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

    /** The phone's media index (Robolectric has none): one row per picture file. */
    public static class Media extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The asked columns (all when none are named) of every picture, or of the one a file uri names by id. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "_size",
                    "duration", "date_modified", "media_type", "relative_path"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < PATHS.size(); i++) {
                File f = new File(PATHS.get(i));
                if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = f.getPath(); break;
                        case "_display_name": row[c] = f.getName(); break;
                        case "_size": row[c] = f.length(); break;
                        case "date_modified": row[c] = f.lastModified() / 1000; break;
                        case "media_type": row[c] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                        case "relative_path": row[c] = "DCIM/Camera/"; break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Two pictures in the phone's camera folder (also read by their content uris, as the album tab names them). */
    public static List<String> pictures() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        folder.mkdirs();
        Media.PATHS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(folder, name);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            Media.PATHS.add(f.getPath());
        }
        for (int i = 0; i < Media.PATHS.size(); i++) {
            final File f = new File(Media.PATHS.get(i));
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    MediaStore.Files.getContentUri("external", i + 1), () -> {
                        try {
                            return new java.io.FileInputStream(f);
                        } catch (java.io.IOException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Media.PATHS;
    }

    @Test
    public void aPictureOpenedBigIsPickedAndSent() throws Exception {
        ChatTestSession.login("alice");
        List<String> paths = pictures();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class)
                .putExtra("type", 1).putExtra("maxSelectCount", 9);
        PictureSelectActivity album = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
        final GridView grid = album.findViewById(R.id.gv_picture_select);
        ChatTestSession.waitUntil(() -> grid.getAdapter().getCount() == 2);

        album.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        assertEquals(album.getString(R.string.select_image_prompt), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.ll_select_pictureSelect).performClick(); // the original, not a smaller copy

        grid.performItemClick(null, 1, 1);
        Intent big = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(PictureShowSendActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("isOriginal", 0));
        PictureShowSendActivity show = Robolectric.buildActivity(PictureShowSendActivity.class, big).setup().get();
        show.findViewById(R.id.img_select_pictureShowSend).performClick();
        show.findViewById(R.id.tv_send_pictureShowSend).performClick();
        assertTrue(show.isFinishing());
        shadowOf(album).receiveResult(big, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        ArrayList<String> sent = shadowOf(album).getResultIntent().getStringArrayListExtra("selectImages");
        assertEquals(1, sent.size());
        assertTrue(paths.contains(sent.get(0)));
        assertEquals(1, shadowOf(album).getResultIntent().getIntExtra("isOriginal", 0));
    }
}
