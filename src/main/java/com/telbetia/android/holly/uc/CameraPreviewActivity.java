/*
 * Shows a captured picture whose file path arrives in the "picture" extra and lets the user accept
 * or reject it. Accepting returns RESULT_OK with that same path in a "picture" extra, rejecting
 * returns RESULT_CANCELED, and both close the screen.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.phone.ui.base.UcBaseActivity;

/**
 * 摄像显示图片
 *
 */
public class CameraPreviewActivity extends UcBaseActivity {

    private void initViews(){
        NormalImageView imageView=findViewById(R.id.img_picture_cameraPreviewActivity);
        ImageView imgCancel=findViewById(R.id.img_cancel_cameraPreviewActivity);
        ImageView imgComfirm=findViewById(R.id.img_comfirm_cameraPreviewActivity);

        String path = "file:///"+getIntent().getStringExtra("picture");
        imageView.loadWithThumbnail(this, Uri.parse(path),null);

        PreviewActionListener listener=new PreviewActionListener();
        imgCancel.setOnClickListener(listener);
        imgComfirm.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups depend on it.
        setContentView(R.layout.activity_camera_preview);
        initViews();
    }

    private class PreviewActionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id=v.getId();
           switch (id){
               case R.id.img_comfirm_cameraPreviewActivity:
                   // The path is read again from the launching intent rather than stored, so the
                   // caller gets back exactly the value it passed in.
                   CameraPreviewActivity.this.setResult(Activity.RESULT_OK
                           ,new Intent().putExtra("picture"
                                   ,CameraPreviewActivity.this.getIntent().getStringExtra("picture")));
                   CameraPreviewActivity.this.finish();
                   break;
               case R.id.img_cancel_cameraPreviewActivity:
                   CameraPreviewActivity.this.setResult(Activity.RESULT_CANCELED);
                   CameraPreviewActivity.this.finish();
                   break;
           }

        }
    }
}
