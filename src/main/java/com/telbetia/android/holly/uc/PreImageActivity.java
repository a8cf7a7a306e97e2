/*
 * Shows one image full-screen with fade enter and exit transitions. The image URL comes from the
 * intent. A thumbnail URI is built from its file name and used while the main image loads, and a
 * single tap closes the screen through the exit transition.
 */
package com.telbetia.android.holly.uc;

import android.net.Uri;
import android.os.Bundle;
import android.transition.Fade;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.telbetia.android.holly.uc.view.DragImageView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.File;

public class PreImageActivity extends UcBaseActivity {

    private String imageUrl;
    private DragImageView imageView;

    private void initData() {
        imageUrl = getIntent().getStringExtra("url");
        initViews();
        loadImage();
    }

    /**
     * 以缩略图补底、fitCenter 方式加载大图，加载就绪后淡入显示；失败时直接显示。
     */
    private void loadImage() {
        // The thumbnail URI comes from FileTransferManager, using only the last path segment of
        // imageUrl.
        Uri thumb = Uri.parse(FileTransferManager.getInstance().getImageUrl(1,
                new File(imageUrl).getName()));
        Uri main = Uri.parse(imageUrl);

        // The view stays transparent until onReady fades it in; onError makes it opaque at once so
        // it is never left invisible.
        imageView.setAlpha(0f);
        new GlideImageLoader()
                .applyUserDefaults()
                .applyTransform("fitCenter")
                .setCallback(new GlideImageLoader.LoadCallback() {
                    @Override
                    public void onReady() {
                        imageView.animate().alpha(1f).setDuration(250)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .start();
                    }
                    @Override
                    public void onError() {
                        imageView.setAlpha(1f);
                    }
                })
                .loadWithThumbnail(this, main, imageView, thumb);
    }

    private void initViews() {
        imageView = findViewById(R.id.imgv);
        imageView.setOnOneClickListener(new DragImageView.OnSingleClickListener() {
            @Override
            public void onSingleClick() {
                // finishAfterTransition runs the Fade exit transition set in onCreate before the
                // activity closes.
                androidx.core.app.ActivityCompat.finishAfterTransition(PreImageActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setEnterTransition(new Fade());
        getWindow().setExitTransition(new Fade());
        // Runs after setContentView because initViews looks up the image view in that layout.
        initData();
    }

}
