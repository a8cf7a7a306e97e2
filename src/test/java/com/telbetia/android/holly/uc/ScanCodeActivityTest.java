package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A form's QR code (CreateCodeQrActivity) scanned by the scan screen opens that form with
 * its code id; an unknown code is refused; in result mode the text goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    private static Bitmap qr(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCodeQrActivity.class).putExtra("url", url);
        CreateCodeQrActivity shown = Robolectric.buildActivity(CreateCodeQrActivity.class, intent).setup().get();
        return ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.img_qrCode_createCodeQrActivity)).getDrawable()).getBitmap();
    }

    private static ScanCodeActivity scan(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class)
                .putExtra("type", type).putExtra("target", "serial");
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        ((CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decodeFrame(qr(url));
        return activity;
    }

    @Test
    public void scannedCodesAreRoutedByTheirContent() throws Exception {
        ChatTestSession.login("alice");
        ScanCodeActivity form = scan(0, "https://h5.example/log/index.html?model=m7&codeid=c42");
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(LogCreateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m7", opened.getStringExtra("logModelId"));
        assertEquals("c42", opened.getStringExtra("codeId"));
        assertTrue(form.isFinishing());

        ScanCodeActivity unknown = scan(0, "hello world");
        assertEquals(unknown.getString(R.string.unsupported_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        ScanCodeActivity field = scan(1, "SN-20260105");
        assertEquals(Activity.RESULT_OK, shadowOf(field).getResultCode());
        assertEquals("SN-20260105", shadowOf(field).getResultIntent().getStringExtra("result"));
        assertEquals("serial", shadowOf(field).getResultIntent().getStringExtra("target"));
    }
}
