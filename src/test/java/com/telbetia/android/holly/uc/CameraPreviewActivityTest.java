package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shot a sign-in takes: kept, it goes back to the sign-in; dropped, nothing does. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    private static CameraPreviewActivity shot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("picture", RuntimeEnvironment.getApplication().getFilesDir() + "/shot.jpg");
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void aShotIsKeptOrDropped() {
        CameraPreviewActivity kept = shot();
        kept.findViewById(R.id.img_comfirm_cameraPreviewActivity).performClick();
        assertTrue(kept.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(kept).getResultCode());
        assertTrue(shadowOf(kept).getResultIntent().getStringExtra("picture").endsWith("/shot.jpg"));

        CameraPreviewActivity dropped = shot();
        dropped.findViewById(R.id.img_cancel_cameraPreviewActivity).performClick();
        assertTrue(dropped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dropped).getResultCode());
    }
}
