/*
 * Shows an image from a URL as the view's background, reusing a local file named after the URL's
 * last path segment when one exists and downloading it there otherwise. The isLoading flag is the
 * only shared state: it is set when a download starts and cleared on the UI thread after success
 * or on failure, and while it is set every setImage call with a non-empty URL does nothing.
 */
package com.caltavex.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.caltavex.sdk.R;
import com.caltavex.sdk.callback.Callback;

import app.net.HttpUtil;

import app.platform.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载显示用
 */

public class NetImageView extends AppCompatImageView {
    public boolean isLoading=false;
    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url){
        if(TextUtils.isEmpty(url)){
            this.setBackgroundResource(R.mipmap.caltavex_trtc_video_picture);
        }else{
            // Only the last path segment names the cache file, so "a/x.png" and "b/x.png" share
            // one file.
            String fileName = new File(url).getName();
            final File localFile = new File(AppUtils.getPicturePath(fileName));
            // This branch runs when the file is missing or a download is running; a new download
            // starts only in the first case, so calls during a download do nothing.
            if(!localFile.exists()||isLoading){
                if(!isLoading){
                    isLoading = true;
                    HttpUtil.download(url, localFile.getPath(), new Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A decode error is ignored, keeping the previous background,
                                    // but the flag is still cleared afterwards.
                                    try {
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),Uri.fromFile(localFile));
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                        setBackgroundDrawable(bitmapDrawable);
                                    } catch (IOException e) {
                                    }
                                    isLoading = false;
                                }
                            });
                        }

                        @Override
                        public void onFailure(String data) {
                            // On failure the background is left as it was.
                            isLoading = false;
                        }
                    });
                }
            }else{
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),Uri.fromFile(localFile));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    this.setBackgroundDrawable(bitmapDrawable);
                } catch (IOException e) {
                    this.setBackgroundResource(R.mipmap.caltavex_trtc_video_picture);
                }
            }
        }
    }
}
