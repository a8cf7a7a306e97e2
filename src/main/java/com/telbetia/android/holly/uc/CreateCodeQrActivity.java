/*
 * Turns the URL passed in the launching intent into a QR code image, under a title bar whose back
 * button closes the screen. onCreate reads the extra and then calls showQrCode once. A missing or
 * empty URL leaves the image blank. An encoding failure shows a toast instead of an image.
 */
package com.telbetia.android.holly.uc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CreateCodeQrActivity extends UcBaseActivity {
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code_qr);
        this.url = getIntent().getStringExtra("url");
        showQrCode();

    }
    private void showQrCode(){
        View publicTitle = this.findViewById(R.id.publicTitle);
        ((TextView) publicTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.qr_code));
        LinearLayout layoutBack = ((LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back));
        layoutBack.setVisibility(View.VISIBLE);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCodeQrActivity.this.finish();
            }
        });
        // 获取显示二维码图片的控件
        ImageView img_QrCode =  findViewById(R.id.img_qrCode_createCodeQrActivity);
        // 要转换的url
        try {
            // With no URL the method returns before encoding, so the title bar works but the
            // ImageView stays empty.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // UTF-8 is set so that non-ASCII characters in the URL are encoded correctly.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 设置字符集
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");


            // A square of 300 dp converted to pixels; the bit matrix is requested at this size, so
            // the loop below reads one matrix cell per bitmap pixel.
            int QR_WIDTH = CommonUtils.dpToPx(CommonUtils.getContext(), 300);
            int QR_HEIGHT = CommonUtils.dpToPx(CommonUtils.getContext(), 300);
            // 将url转换成图片位矩     网址,   格式,       图片的宽度,图片高度,  字符集
            BitMatrix bit = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                    hst);
            // Row-major buffer where pixel (x, y) sits at y * QR_WIDTH + x; with a width of 900,
            // (2, 1) lands at 902. Set cells become opaque black and all others opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码图片
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bit.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);

            // A stride of QR_WIDTH matches the row layout used to fill the buffer.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // 显示到一个ImageView上面
            img_QrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Only encoding failures are caught here.
            showToast(getResources().getString(R.string.qr_code_failed));
        }

    }

}
