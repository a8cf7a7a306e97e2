/*
 * A full-screen popup that shows content both as a 250×250 QR code and as plain text. It has
 * buttons to save the code image to the gallery and to copy the text to the clipboard.
 * createQrBitmap builds the bitmap once in the constructor, and the save handler captures it.
 * Tapping the root layout dismisses the popup.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class QrCodePopupWindow extends PopupWindow {

    public QrCodePopupWindow(final Context context, final String content) {
        final View view = View.inflate(context, R.layout.popupwindow_qrcode, null);
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rl_main_QrCodePopupWindow);
        ImageView qrCodeImg = (ImageView) view.findViewById(R.id.img_qr_QrCodePopupWindow);
        Button saveBt = (Button) view.findViewById(R.id.bt_save_QrCodePopupWindow);
        TextView qrCodeTv = (TextView) view.findViewById(R.id.tv_qrCode_QrCodePopupWindow);
        Button copyBt = (Button) view.findViewById(R.id.bt_copy_QrCodePopupWindow);

        // If encoding fails the bitmap is null: the image stays empty and the save button does
        // nothing.
        final Bitmap bitmap = createQrBitmap(content, 250,250);
        qrCodeImg.setImageBitmap(bitmap);
        qrCodeTv.setText(content);

        //设置PopupWindow布局的点击事件
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置图片保存监听
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    return;
                }
                CommonUtils.saveImageToGallery(bitmap);
                CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.save_success));
            }
        });

        //设置文字内容复制到粘贴板
        copyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the original content string, not the text shown in the TextView.
                CommonUtils.copyToClipboard(content);
            }
        });

        //导入布局
        this.setContentView(view);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow可获得焦点
        this.setFocusable(true);
        //设置PopupWindow触摸事件
        this.setOutsideTouchable(true);
        //设置PopupWindow的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Encodes url as a QR matrix at the requested size, using UTF-8 for the text, and copies it
     * into a row-major pixel array: set modules become black and the others white. For example,
     * with width 250, module (x=3, y=2) lands at index 2×250+3 = 503. RGB_565 keeps no alpha, so
     * the zero-alpha value used for set modules still shows as black. Returns null when the writer
     * throws WriterException.
     */
    private Bitmap createQrBitmap(String url, int widthPix, int heightPix) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hst = new HashMap<>();
        //内容所使用字符集编码
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            /* 生成二维矩阵,编码时指定大小 */
            BitMatrix qrCode = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (qrCode.get(x, y)) {
                        pixels[y * widthPix + x] = 0x00000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // Offset 0 and a stride of widthPix match the row-major layout built above.
            return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
