/*
 * Lets the user draw a signature, saves it as a JPEG in the picture cache, uploads it, and returns
 * its remote URL to the caller. The save button refuses an empty drawing, then writes the view's
 * bitmap under a random file name and passes that name and path to FileTransferManager. On upload
 * success the result intent carries signUrl, built from the same file name, and the activity
 * finishes. On upload failure, or if saving throws, it dismisses the progress dialog and shows a
 * toast while staying open, and clear only resets the drawing view.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.signature.SignatureView;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.UUID;

/**
 * 签字界面
 */
public class SignatureActivity extends UcBaseActivity {

    /**
     * The drawing surface, asked at save time whether anything was drawn and for the bitmap to
     * write.
     */
    private SignatureView signatureView;

    private void initViews() {
        View includeLayout = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) includeLayout.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.Signature));
        LinearLayout backLayout = (LinearLayout) includeLayout.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        signatureView = (SignatureView) findViewById(R.id.mSignatureView_signatureActivity);
        Button sendbBtn = (Button) findViewById(R.id.bt_save_signatureActivity);
        Button clearBtn = (Button) findViewById(R.id.bt_clear_signatureActivity);

        SignatureClickListener signatureClickListener = new SignatureClickListener();
        backLayout.setOnClickListener(signatureClickListener);
        sendbBtn.setOnClickListener(signatureClickListener);
        clearBtn.setOnClickListener(signatureClickListener);
    }

    /**
     * One listener for back, save and clear, dispatched on the clicked view's id.
     */
    private class SignatureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_save_signatureActivity:
                    // Stops before any dialog or file work when nothing has been drawn.
                    if (signatureView.isEmpty()) {
                        showToast(getResources().getString(R.string.Please_Sign));
                        return;
                    }
                    try {
                        showProgress(getResources().getString(R.string.signing_in_progress), false);
                        // The bare file name is final because the success callback needs it to ask
                        // FileTransferManager for the uploaded file's URL. The full path is only
                        // used to write and upload.
                        final String fileName = UUID.randomUUID().toString() + ".jpg";
                        String filePath = CommonUtils.getPictureCachePath() + "/" + fileName;
                        CommonUtils.saveBitmapToFile(signatureView.getSignatureBitmap(), filePath);
                        // Both upload callbacks post to the main thread before touching the
                        // dialog, the result or finish.
                        FileTransferManager.getInstance().uploadFile(fileName, filePath, new FileTransferManager.TransferCallback() {
                            @Override
                            public void onFailure() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(getResources().getString(R.string.signature_failed));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // RESULT_OK with signUrl is the only result this screen
                                        // sets. Back, or a failed upload followed by leaving,
                                        // gives the caller Android's default cancelled result.
                                        setResult(RESULT_OK, new Intent().putExtra("signUrl", FileTransferManager.getInstance().getFileUrl(fileName)));
                                        finish();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // This catch only sees failures raised during the save call itself, such
                        // as writing the bitmap or starting the upload; upload errors arrive later
                        // through onFailure.
                        dismissProgress();
                        showToast(getResources().getString(R.string.signature_failed));
                    }
                    break;
                case R.id.bt_clear_signatureActivity:
                    // Clear only resets the drawing, so the next save check sees an empty view
                    // until the user draws again.
                    signatureView.clear();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initViews();
    }
}
