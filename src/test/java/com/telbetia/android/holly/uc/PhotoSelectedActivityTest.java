package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo picker of the settings: a tapped photo goes on to the avatar crop; ticked
 * photos are looked over in the preview, where sending none is refused and the kept one is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectedActivityTest {

    private static PhotoSelectedActivity open(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectedActivity.class).putExtra("type", type);
        PhotoSelectedActivity photos = Robolectric.buildActivity(PhotoSelectedActivity.class, intent).setup().get();
        final GridView grid = photos.findViewById(R.id.id_gridView);
        ChatTestSession.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return photos;
    }

    private static View cell(PhotoSelectedActivity photos, int i) {
        GridView grid = photos.findViewById(R.id.id_gridView);
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void aTappedPhotoGoesToTheAvatarCrop() throws Exception {
        ChatTestSession.login("alice");
        List<String> paths = PictureSelectActivityTest.pictures();
        PhotoSelectedActivity photos = open("2");
        cell(photos, 0).findViewById(R.id.id_item_image).performClick();
        Intent crop = shadowOf(photos).getNextStartedActivity();
        assertEquals(AvatarChooseActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(paths.contains(crop.getStringExtra("result")));
        assertTrue(photos.isFinishing());
    }

    @Test
    public void tickedPhotosAreLookedOverAndSent() throws Exception {
        ChatTestSession.login("alice");
        PictureSelectActivityTest.pictures();
        PhotoSelectedActivity photos = open("0");
        cell(photos, 0).findViewById(R.id.id_item_select).performClick();
        cell(photos, 1).findViewById(R.id.id_item_select).performClick();
        photos.findViewById(R.id.id_total_count).performClick();
        Intent look = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(3, look.getIntExtra("mypic", -1));
        // the preview keeps its own list, as a list that crossed processes would be
        look.putStringArrayListExtra("selects", new ArrayList<>(look.getStringArrayListExtra("selects")));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, look).setup().get();

        preview.findViewById(R.id.ll_selet).performClick(); // drops the first of the two
        ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.preview_vp)).setCurrentItem(1);
        preview.findViewById(R.id.ll_selet).performClick(); // and the second
        preview.findViewById(R.id.pre_send_tv).performClick();
        assertEquals(preview.getString(R.string.no_images_chosen), ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.ll_selet).performClick(); // the second is kept after all
        preview.findViewById(R.id.pre_send_tv).performClick();
        assertTrue(preview.isFinishing());

        shadowOf(photos).receiveResult(look, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        ArrayList<String> sent = shadowOf(photos).getResultIntent().getStringArrayListExtra("result");
        assertEquals(1, sent.size());
        assertEquals(look.getStringArrayListExtra("urls").get(1), sent.get(0));
    }
}
