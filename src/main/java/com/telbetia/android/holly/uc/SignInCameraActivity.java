/*
 * Captures a sign-in photo from a live camera preview, stamps it with the time, date, member name
 * and location, and hands the saved JPEG to a preview screen. initViews fills the on-screen
 * watermark rows from the clock and the launching intent's extras, then wires one click listener
 * to the flash, camera-switch, cancel and shutter controls. On the shutter, the picture callback
 * scales the frame to the screen size, renders both watermark rows into bitmaps, composites them
 * over the photo and writes the result to photoPath. It then starts CameraPreviewActivity with
 * request code 13. onActivityResult either passes the preview's path back to this activity's
 * caller and finishes, or re-enables the shutter when the preview is cancelled, while the camera
 * is opened in onResume and released in onPause.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.CameraView;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * 打卡界面
 */
public class SignInCameraActivity extends UcBaseActivity {
    // 相机操作设置区域
    private RelativeLayout cameraSettingLayout;
    // 闪光灯，自动，开，关
    private ImageView flashButton;

    // 拍照按钮
    private Button takePhotoButton;

    /**
     * Owns the camera for the whole screen: it is opened in onResume and released in onPause, and
     * it also handles capture, flash mode and switching which way the camera faces.
     */
    private CameraView cameraView;

    // 图片存在路径
    private String photoPath = "";

    // 闪光灯模式状态 0为自动，1为开， 2为关
    private int flashMode = 0;
    // 使用前置摄像头标记
    private boolean useFrontCamera = false;

    //添加在图片上的打卡信息
    private LinearLayout dateWaterMarkLayout;//日期行水印
    /**
     * Both watermark rows are real views in the layout. The capture callback draws them into
     * bitmaps using their current width, height, left and top, so they must be laid out first; a
     * zero width or height makes Bitmap.createBitmap throw, which ends in the catch block.
     */
    private LinearLayout locationWaterMarkLayout;//地点行水印

    /**
     * The watermark texts are set once, when the screen is created, so the HH:mm time on the photo
     * is when the screen opened, not when the shutter was pressed. Name and location come from the
     * memberName and location intent extras.
     */
    private void initViews() {
        cameraSettingLayout = (RelativeLayout) findViewById(R.id.rl_camera_setting_signInCameraActivity);
        flashButton = (ImageView) findViewById(R.id.img_camera_flash_signInCameraActivity);
        ImageView changeButton = (ImageView) findViewById(R.id.img_camera_change_signInCameraActivity);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel_signInCameraActivity);

        dateWaterMarkLayout = (LinearLayout) findViewById(R.id.ll_waterMark_date_signInCameraActivity);
        TextView timeText = (TextView) findViewById(R.id.tv_time_waterMark_signInCameraActivity);
        TextView dateText = (TextView) findViewById(R.id.tv_date_waterMark_signInCameraActivity);

        locationWaterMarkLayout = (LinearLayout) findViewById(R.id.ll_waterMark_location_signInCameraActivity);
        TextView nameText = (TextView) findViewById(R.id.tv_name_waterMark_signInCameraActivity);
        TextView locationText = (TextView) findViewById(R.id.tv_location_waterMark_signInCameraActivity);

        cameraView = (CameraView) findViewById(R.id.cameraView_signInActivity);
        takePhotoButton = (Button) findViewById(R.id.bt_take_photo_signInCameraActivity);

        timeText.setText(CommonUtils.formatDate(new Date(), "HH:mm"));
        // The date line is the resource-defined year-month-day pattern with the weekday name
        // appended directly, with no separator added here.
        dateText.setText(CommonUtils.formatDate(new Date(), getResources().getString(R.string.date_format_ymd)) + CommonUtils.getWeekdayName(new Date()));
        nameText.setText(getIntent().getStringExtra("memberName"));
        locationText.setText(getIntent().getStringExtra("location"));

        // The switch control is hidden when no front camera is reported, so the front-facing
        // branch of the listener can only be reached on devices that have one.
        changeButton.setVisibility(cameraView.hasFrontCamera() ? View.VISIBLE : View.GONE);
        // One listener instance serves all four controls and dispatches on the clicked view's id.
        CameraControlClickListener cameraControlClickListener = new CameraControlClickListener();
        flashButton.setOnClickListener(cameraControlClickListener);
        changeButton.setOnClickListener(cameraControlClickListener);
        cancelText.setOnClickListener(cameraControlClickListener);
        takePhotoButton.setOnClickListener(cameraControlClickListener);
    }

    /**
     * Handles the shutter, flash cycling, camera switching and cancel. The state it changes
     * (photoPath, flashMode, useFrontCamera) lives on the activity, so it survives between clicks.
     */
    private class CameraControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_take_photo_signInCameraActivity:
                    // Storage is checked before the shutter is disabled, so a missing card leaves
                    // the button usable.
                    if (!CommonUtils.isExternalStorageMounted()) {
                        showToast(getResources().getString(R.string.no_sd_card_detected));
                        return;
                    }
                    // This stays disabled until the capture fails or the preview screen returns
                    // RESULT_CANCELED in onActivityResult. That blocks a second capture while one
                    // is in progress.
                    takePhotoButton.setClickable(false);
                    // A random UUID name gives each capture its own file in the picture cache, as
                    // <cache path>/<uuid>.jpg. The path is kept on the activity so the failure
                    // paths below can delete it.
                    photoPath = CommonUtils.getPictureCachePath() + "/" + UUID.randomUUID() + ".jpg";
                    cameraView.takePicture(new Camera.PictureCallback() {
                        // Held as a field of the callback so the finally block can close whatever
                        // stream the try block opened, even when compression fails part way.
                        private FileOutputStream outputStream;

                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            try {
                                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // The frame is stretched to the screen's width and height, so its
                                // pixel coordinates line up with the view coordinates used to
                                // place the watermarks. The aspect ratio is not preserved.
                                bm = Bitmap.createScaledBitmap(bm, UCApplication.screenWidth, UCApplication.screenHeight, true);

                                // Each watermark row is drawn off-screen into an ARGB_8888 bitmap
                                // of its current on-screen size, capturing its text as it is
                                // shown.
                                Bitmap waterMarkBitmap1 = Bitmap.createBitmap(dateWaterMarkLayout.getWidth(), dateWaterMarkLayout.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas1 = new Canvas(waterMarkBitmap1);
                                dateWaterMarkLayout.draw(canvas1);

                                Bitmap waterMarkBitmap2 = Bitmap.createBitmap(locationWaterMarkLayout.getWidth(), locationWaterMarkLayout.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(waterMarkBitmap2);
                                locationWaterMarkLayout.draw(canvas2);

                                Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(result);
                                canvas.drawBitmap(bm, 0, 0, null);
                                // The date row goes at its own left edge, but its top is shifted
                                // up by cameraSettingLayout's bottom. For example, a top of 900
                                // and a settings bottom of 120 draws it at y 780. The location row
                                // on the next line uses its raw top.
                                canvas.drawBitmap(waterMarkBitmap1, dateWaterMarkLayout.getLeft(), dateWaterMarkLayout.getTop() - cameraSettingLayout.getBottom(), null);
                                canvas.drawBitmap(waterMarkBitmap2, locationWaterMarkLayout.getLeft(), locationWaterMarkLayout.getTop(), null);
                                canvas.save();
                                canvas.restore();
                                // The JPEG is written at quality 100 into photoPath. The preview
                                // is started only after compress returns, and the stream is closed
                                // afterwards in finally.
                                outputStream = new FileOutputStream(photoPath);
                                result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                // Request code 13 is the value onActivityResult matches. The
                                // shutter stays disabled while the preview is open.
                                startActivityForResult(new Intent(SignInCameraActivity.this, CameraPreviewActivity.class).putExtra("picture", photoPath), 13);
                            } catch (Exception e) {
                                // A failure in decoding, scaling, drawing or writing deletes the
                                // partial file, shows the failure text followed by the exception
                                // message, and re-enables the shutter.
                                new File(photoPath).delete();
                                showToast(getResources().getString(R.string.failure) + e.getMessage());
                                takePhotoButton.setClickable(true);
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException ee) {
                                        // A failure while closing the stream also deletes the file
                                        // at photoPath.
                                        new File(photoPath).delete();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case R.id.img_camera_flash_signInCameraActivity:
                    // Cycles through 0, 1, 2 and back to 0, which are auto, on and off. flashMode
                    // starts at 0, so the first tap selects on.
                    flashMode = (flashMode + 1) % 3;
                    if (flashMode == 0) {
                        flashButton.setBackgroundResource(R.drawable.camera_flash_auto);
                        cameraView.setFlashMode(CameraView.FlashMode.AUTO);
                    } else if (flashMode == 1) {
                        flashButton.setBackgroundResource(R.drawable.camera_flash_on);
                        cameraView.setFlashMode(CameraView.FlashMode.ON);
                    } else if (flashMode == 2) {
                        flashButton.setBackgroundResource(R.drawable.camera_flash_off);
                        cameraView.setFlashMode(CameraView.FlashMode.OFF);
                    }
                    break;
                case R.id.img_camera_change_signInCameraActivity:
                    // useFrontCamera starts false, so the first tap requests the front camera and
                    // the next tap returns to the back camera. The flag, not the camera view,
                    // records which side was last requested.
                    useFrontCamera = !useFrontCamera;
                    if (useFrontCamera) {
                        cameraView.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    } else {
                        cameraView.switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                    }
                    break;
                case R.id.tv_cancel_signInCameraActivity:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed preview passes its picture path back to this screen's caller as the picture
        // extra and closes this screen. The local photoPath here hides the field of the same name.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            String photoPath = data.getStringExtra("picture");
            setResult(RESULT_OK, new Intent().putExtra("picture", photoPath));
            finish();
        } else if (requestCode == 13 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled preview re-enables the shutter, so the user can shoot again.
            takePhotoButton.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_camera);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause lets go of the camera while the screen is in the background; onResume
        // opens it again.
        cameraView.releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure to open the camera shows a toast asking the user to check the device,
            // and the activity stays open.
            cameraView.openCamera();
        } catch (Exception e) {
            showToast(getResources().getString(R.string.check_device));
        }
    }
}
