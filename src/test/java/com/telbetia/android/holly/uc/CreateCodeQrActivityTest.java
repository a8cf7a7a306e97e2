package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QR screen (a form's "view QR code" invite, LogCreateActivity) draws the link it is given
 * as a code that reads back to the link; without a link it draws none.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCodeQrActivityTest {

    private static ImageView code(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCodeQrActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(CreateCodeQrActivity.class, intent).setup().get().findViewById(R.id.img_qrCode_createCodeQrActivity);
    }

    @Test
    public void theLinkIsDrawnAsACodeThatReadsBack() throws Exception {
        ChatTestSession.login("alice");
        String link = "https://h5.example/form/fill.html?model=t1";
        Bitmap bitmap = ((BitmapDrawable) code(link).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(link, read);

        assertNull(code(null).getDrawable());
    }
}
