/*
 * Shows a live preview from the legacy android.hardware.Camera API in a SurfaceView and takes
 * photos from the back camera (id 0) or the first front-facing camera. openCamera starts the
 * preview at once if the surface is valid; otherwise surfaceChanged later stops, configures and
 * starts it. configureCamera applies sizes, orientation, focus, flash, mirroring and zoom from the
 * shared fields cameraFacing, flashMode and zoomLevel. takePicture decodes the JPEG, mirrors front
 * shots, rotates when needed and re-encodes the bytes for the caller. switchCamera releases the
 * camera and reopens it after a delay.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 前后置摄像头
 */

public class CameraView extends FrameLayout {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Compared directly with switchCamera's type argument. When opening, any value other than
     * CAMERA_FACING_BACK is treated as the front camera.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 0=后置，1=前置
    /**
     * Stored by setFlashMode and reapplied by configureCamera, but only for the back camera.
     */
    private FlashMode flashMode = FlashMode.AUTO;
    /**
     * The last zoom accepted by setZoom after clamping; configureCamera reapplies it when zoom is
     * supported.
     */
    private int zoomLevel = 0;
    private Camera.Parameters cachedParameters;

    public enum FlashMode { ON, OFF, AUTO, TORCH }

    public CameraView(Context context) {
        super(context);
        initSurface(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface(context);
    }

    /**
     * Returns the index of the first camera reporting front facing, or -1 if none does.
     * openCamera, configureCamera and computeDisplayRotation all look the front id up through here
     * instead of storing it.
     */
    private int getFrontCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // 通过 facing 字段判断是否为前置（Camera.CameraInfo.CAMERA_FACING_FRONT）
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1; // 未找到前置摄像头
    }

    /**
     * 选择最合适的分辨率
     * @param sizes 支持的分辨率列表
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @return 最佳分辨率
     */
    private Camera.Size chooseBestSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        // A null or empty list gives null, which configureCamera treats as keeping the camera's
        // default size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }

        Camera.Size bestSize = null;
        double targetRatio = (double) screenWidth / screenHeight;
        double minFallbackDiff = Double.MAX_VALUE;
        double minSizeDiff = Double.MAX_VALUE;

        // 优先找长宽比接近且尺寸最接近的
        for (Camera.Size size : sizes) {
            // The candidate's aspect is folded to the same orientation as the screen ratio:
            // short/long for a portrait screen, long/short otherwise. For a 1080x1920 screen the
            // target is 0.5625, and a 1920x1080 size also gives 0.5625, a difference of 0.
            double ratio = (targetRatio < 1.0) ?
                    (double) Math.min(size.width, size.height) / Math.max(size.width, size.height) :
                    (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);

            double ratioDiff = Math.abs(ratio - targetRatio);
            // Sizes within 0.2 of the target compete on how close their long side is to the
            // screen's long side. In the example, 1280x960 (ratio 0.75, difference 0.1875) passes
            // with distance 640, while 1920x1080 wins with 0. Strict < keeps the earlier size on
            // ties.
            if (!(ratioDiff > 0.2) && // 允许0.2的比例差异
                    Math.abs(Math.max(size.width, size.height) - Math.max(screenWidth, screenHeight)) < minSizeDiff) {
                minSizeDiff = Math.abs(Math.max(size.width, size.height) - Math.max(screenWidth, screenHeight));
                bestSize = size;
            }
        }

        // 如果没找到，直接找大小最接近的
        if (bestSize == null) {
            // Reached only when no size passed the ratio test; the ratio is then ignored. Because
            // minFallbackDiff starts at Double.MAX_VALUE, a non-empty list always yields a size.
            for (Camera.Size size : sizes) {
                if (Math.abs(Math.max(size.width, size.height) - Math.max(screenWidth, screenHeight)) < minFallbackDiff) {
                    minFallbackDiff = Math.abs(Math.max(size.width, size.height) - Math.max(screenWidth, screenHeight));
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }


    private void initSurface(Context context) {
        // 加载布局（父容器为当前View）
        surfaceView = inflate(context, R.layout.view_camera, this)
                .findViewById(R.id.surface_view_camera);

        // 获取SurfaceHolder并添加回调
        surfaceHolder = surfaceView.getHolder();
        // Surface lifecycle events attach, restart and stop the preview through
        // PreviewSurfaceCallback.
        surfaceHolder.addCallback(new PreviewSurfaceCallback());
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns true when the bitmap's shape disagrees with the screen orientation. Example: in
     * portrait with rotation 90, a 4000x3000 bitmap gives 3000 <= 4000, so it is rotated. A square
     * bitmap counts as mismatched in either orientation, and rotation 0 always gives false.
     */
    private boolean shouldRotateBitmap(Bitmap bitmap, int rotation) {
        // 不需要旋转（0度）直接返回false
        if (rotation == 0) {
            return false;
        }

        // 获取屏幕当前方向（横屏/竖屏）
        boolean isPortrait = getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;

        // 获取位图宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 竖屏时：位图高 <= 宽（视为横图）→ 需要旋转
        if (isPortrait) {
            return bitmapHeight <= bitmapWidth;
        }

        // 横屏时：位图宽 <= 高（视为竖图）→ 需要旋转
        return bitmapWidth <= bitmapHeight;
    }
    /**
     * 按指定角度旋转位图
     * @param source 待旋转的源位图
     * @param degrees 旋转角度（正数顺时针，负数逆时针）
     * @return 旋转后的位图（内存分配可能发生变化）
     */
    private Bitmap rotateBitmap(Bitmap source, int degrees) {
        // 特殊处理：角度为0或位图为空时直接返回原位图，避免不必要的处理
        if (degrees == 0 || source == null) {
            // Otherwise a new bitmap is returned and the source is left to the caller to recycle;
            // for 90 or 270 degrees the output's width and height are swapped.
            return source;
        }

        // 创建变换矩阵
        Matrix matrix = new Matrix();

        // 设置旋转参数
        matrix.postRotate(degrees);

        // 创建旋转后的位图
        return Bitmap.createBitmap(
                source,         // 源位图
                0, 0,           // 裁剪起始点 (x, y)
                source.getWidth(),  // 裁剪宽度（保持原图宽度）
                source.getHeight(), // 裁剪高度（保持原图高度）
                matrix,         // 变换矩阵
                true            // 是否过滤（true 平滑处理，false 速度优先）
        );
    }

    /**
     * Called from openCamera and from surfaceChanged between stopPreview and startPreview.
     */
    private void configureCamera() {
        if (camera == null) return;

        // 1. 基础配置
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        params.setJpegQuality(100);

        // 2. 选择最佳尺寸
        Camera.Size previewSize = chooseBestSize(
                params.getSupportedPreviewSizes(),
                UCApplication.screenWidth,
                UCApplication.screenHeight
        );
        // The picture size is matched against the screen size as well, so the photo's resolution
        // follows the screen rather than the sensor's largest size.
        Camera.Size pictureSize = chooseBestSize(
                params.getSupportedPictureSizes(),
                UCApplication.screenWidth,
                UCApplication.screenHeight
        );

        // 3. 设置尺寸
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (pictureSize != null) {
            params.setPictureSize(pictureSize.width, pictureSize.height);
        }

        // 4. 根据前后置调整旋转角度
        // 计算设备旋转角度
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int rotationDegrees = 0;

        // Maps the display's Surface.ROTATION_* constant to degrees. computeDisplayRotation
        // repeats this mapping and the formulas below, and the two must stay in step.
        switch (rotation) {
            case Surface.ROTATION_0: rotationDegrees = 0; break;
            case Surface.ROTATION_90: rotationDegrees = 90; break;
            case Surface.ROTATION_180: rotationDegrees = 180; break;
            case Surface.ROTATION_270: rotationDegrees = 270; break;
        }

        // 获取当前摄像头信息
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The back camera is always id 0, matching openCamera; the front id is looked up again.
        Camera.getCameraInfo(
                cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? 0 : getFrontCameraId(),
                cameraInfo
        );

        // 计算显示旋转角度
        int displayRotation = 0;
        // Front example: sensor orientation 270 with the display at 0 gives (360 - 270) % 360 =
        // 90. Back example: orientation 90 gives 90 at display rotation 0 and 0 at display
        // rotation 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头：补偿角度是 (360 - (cameraOrientation + rotationDegrees)) % 360
            displayRotation = (360 - (cameraInfo.orientation + rotationDegrees) % 360) % 360;
        } else {
            // 后置摄像头：补偿角度是 (cameraOrientation - rotationDegrees + 360) % 360
            displayRotation = (cameraInfo.orientation - rotationDegrees + 360) % 360;
        }

        // 设置预览显示方向
        camera.setDisplayOrientation(displayRotation);

        // 焦点设置
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // 初始化对焦
        camera.setParameters(params);
        // Stops any autofocus run in progress.
        camera.cancelAutoFocus();

        // The JPEG rotation matches the preview orientation for the back camera; for the front
        // camera it adds the display rotation to the sensor orientation.
        params.setRotation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (cameraInfo.orientation + rotationDegrees) % 360 : displayRotation);
        camera.setParameters(params);

        // 5. 摄像头特定配置
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // setFlashMode reads fresh parameters from the camera and commits them only if the
            // mode is supported.
            setFlashMode(flashMode);
            // Resets any mirroring left from an earlier front-camera session on the same
            // SurfaceView.
            surfaceView.setScaleX(1); // 后置不需要镜像
        } else {
            // 前置摄像头需要镜像处理
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            // A negative X scale flips the preview horizontally; gravity is centred so the flipped
            // view stays in place.
            surfaceView.setScaleX(-1f);
            params2.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(params2);
        }

        // 6. 缩放设置
        if (params.isZoomSupported()) {
            // setZoom reads parameters again (or cachedParameters), clamps zoomLevel and commits
            // it.
            setZoom(zoomLevel);
        }

        // 日志输出，便于调试
        Log.i("Meet5", "当前摄像头类型：" +
                (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? "后置" : "前置") +
                "，预览方向：" + displayRotation);
    }

    /**
     * Returns the degrees the captured image should turn. It is used by takePicture on the
     * decoded bitmap.
     */
    private int computeDisplayRotation() {
        // 1. 获取设备当前旋转角度（0/1/2/3分别对应0°/90°/180°/270°）
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // 2. 获取摄像头硬件方向信息
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(
                cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? 0 : getFrontCameraId(),
                cameraInfo
        );

        // 3. 将设备旋转角度转换为标准角度
        int rotationDegrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: rotationDegrees = 0; break;
            case Surface.ROTATION_90: rotationDegrees = 90; break;
            case Surface.ROTATION_180: rotationDegrees = 180; break;
            case Surface.ROTATION_270: rotationDegrees = 270; break;
        }

        // 4. 计算图片旋转角度（根据摄像头类型调整补偿角度）
        int rotationResult;
        // Uses the same formulas as configureCamera's preview orientation, so the result equals
        // the value passed to setDisplayOrientation. For the front camera this differs from the
        // rotation given to setRotation.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头：镜像翻转，需要反向补偿角度
            rotationResult = (360 - (cameraInfo.orientation + rotationDegrees) % 360) % 360;
        } else {
            // 后置摄像头：正常补偿角度
            rotationResult = (cameraInfo.orientation - rotationDegrees + 360) % 360;
        }

        // 日志输出，便于调试
        Log.i("Meet5", "旋转角度计算：屏幕旋转=" + rotation +
                "，摄像头方向=" + cameraInfo.orientation +
                "，结果=" + rotationResult);

        return rotationResult; // 返回图片应旋转的角度
    }

    public boolean hasFrontCamera() {
        // Same scan as getFrontCameraId; equivalent to getFrontCameraId() != -1.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void openCamera() {
        // 如果已经打开摄像头，则直接返回
        if (camera != null) {
            // Repeated calls while a camera is open are ignored.
            return;
        }
        try {
            // 后置摄像头ID取0，前置摄像头需要查找
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(0); // 打开后置摄像头
            } else {
                // 查找前置摄像头
                int frontCameraId = getFrontCameraId();
                // Without a front camera this returns with camera still null, so takePicture,
                // setFlashMode and setZoom do nothing.
                if (frontCameraId == -1) {
                    Log.e("Meet5", "无前置摄像头");
                    return;
                }
                camera = Camera.open(frontCameraId);
            }

            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.i("Meet5", "尝试打开前置摄像头，ID=" + getFrontCameraId());
            }

            // 此时surface可能还没创建，需要等到surfaceCreated回调
            if (surfaceHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceHolder);
                configureCamera();
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.e("Meet5", "打开摄像头失败: " + e.getMessage());
            // Any failure, including one while configuring, releases what was opened and resets
            // camera to null so a later openCamera can retry.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    public void releaseCamera() {
        // Calls after the camera is released have no effect.
        if (camera != null) {
            camera.stopPreview();
            try {
                // An IOException while detaching the display is only printed; release still runs.
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    public void switchCamera(int type) {
        // 1. 检查是否有前置摄像头（至少有2个摄像头：后置+前置）
        int cameraCount = Camera.getNumberOfCameras();
        // With fewer than two cameras there is nothing to switch to, whatever the facing.
        if (cameraCount < 2) {
            Log.e("Meet5", "摄像头数量不足，无法切换");
            return;
        }

        // 2. 避免重复切换到当前摄像头
        if (cameraFacing == type) {
            return;
        }

        // 3. 释放当前摄像头资源（必须先释放，再打开新摄像头）
        releaseCamera();

        // 4. 更新摄像头类型
        cameraFacing = type;

        // 延迟重新打开，避免切换过快导致摄像头未释放完成
        postDelayed(() -> {
            // This runs on the UI thread 300 ms later; the null check skips opening if the camera
            // was reopened in the meantime.
            if (camera == null) {
                openCamera();
            }
        }, 300); // 延迟300ms
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera == null) return;

        // The shutter callback does nothing and the raw callback is null, so only the JPEG
        // callback below does work.
        camera.takePicture(new SilentShutterCallback(),
                null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // 将byte[]转为Bitmap进行水平翻转
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // If the JPEG cannot be decoded, the original bytes go to the caller
                        // unchanged, without mirroring or rotation.
                        if (bitmap == null) {
                            callback.onPictureTaken(data, camera);
                            return;
                        }

                        Bitmap finalBitmap;
                        // Front shots are flipped horizontally into a new bitmap of the same size.
                        if (cameraFacing ==
                                Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // 创建一个矩阵用于翻转
                            Matrix matrix = new Matrix();
                            matrix.setScale(-1, 1); // 水平方向取反，垂直方向不变

                            // 创建翻转后的位图
                            finalBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(),
                                    bitmap.getHeight(),
                                    matrix, true);
                        } else {
                            finalBitmap = bitmap;
                        }

                        int rotation = computeDisplayRotation();
                        // Checks the unflipped bitmap; the flipped one has the same width and
                        // height, so the result is the same.
                        boolean canRotate = shouldRotateBitmap(bitmap, rotation);
                        Bitmap outputBitmap;
                        if (canRotate) {
                            outputBitmap = rotateBitmap(finalBitmap, rotation);
                        } else {
                            outputBitmap = finalBitmap;
                        }

                        // 将处理后的Bitmap转为byte[]并回调
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The output is always re-encoded as JPEG at quality 100, so the bytes
                        // differ from the camera's even when nothing was flipped or rotated.
                        outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] flippedBytes = stream.toByteArray();

                        // 回调处理后的图片数据
                        callback.onPictureTaken(flippedBytes, camera);

                        // 释放资源
                        bitmap.recycle();
                        // The flipped copy is recycled separately only when a flip created it.
                        if (finalBitmap != bitmap) {
                            finalBitmap.recycle();
                        }
                        outputBitmap.recycle();
                    }
                });
    }


    public void setFlashMode(FlashMode mode) {
        // Without an open camera this returns before flashMode is stored, so a mode set before
        // openCamera is not remembered.
        if (camera == null) return;

        this.flashMode = mode;
        Camera.Parameters params = camera.getParameters();

        switch (mode) {
            case ON:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case AUTO:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case TORCH:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            default:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }

        List<String> supportedFlashModes = params.getSupportedFlashModes();
        // If the camera reports no flash modes or does not list the requested one, nothing is
        // committed. flashMode is already updated, though, so configureCamera tries it again.
        if (supportedFlashModes == null || !supportedFlashModes.contains(params.getFlashMode())) {
            return;
        }
        camera.setParameters(params);
    }

    public void setZoom(int zoom) {
        if (camera == null) return;

        Camera.Parameters params = cachedParameters != null ? cachedParameters : camera.getParameters();

        if (!params.isZoomSupported()) {
            Log.w("Meet5", "当前摄像头不支持缩放");
            return;
        }

        // 缩放级别合法性校验
        int maxZoom = params.getMaxZoom();
        // Clamps into 0..maxZoom: with maxZoom 30, a request of 50 becomes 30 and -5 becomes 0.
        int validZoom = Math.max(0, Math.min(zoom, maxZoom)); // 限制在0~maxZoom范围内

        params.setZoom(validZoom);
        camera.setParameters(params);
        // Stored only after a commit, so a call on a camera without zoom keeps the previous level.
        this.zoomLevel = validZoom;
    }

    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("Meet5", "surfaceCreated");
            if (camera != null) {
                try {
                    // Only attaches the display; surfaceChanged, which follows surface creation,
                    // starts the preview.
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i("Meet5", "surfaceChanged");
            if (camera == null) return;

            // 确保在surface有效状态下操作
            if (surfaceHolder.getSurface().isValid()) {
                try {
                    // Stopping first lets configureCamera change preview size and orientation. On
                    // failure the camera stays open and the error is only logged.
                    camera.stopPreview();
                    configureCamera();
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e("Meet5", "预览更新失败: " + e.getMessage());
                }
                Log.i("Meet5", "Surface变化，宽度=" + width + "，高度=" + height + "，摄像头是否为空=" + (camera == null));
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("Meet5", "surfaceDestroyed");
            // The camera stays open here; only releaseCamera frees it.
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }

    /**
     * Does nothing when the shutter fires.
     */
    private class SilentShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            // 空实现
        }
    }

}
