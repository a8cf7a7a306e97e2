/*
 * Hosts a web page in an HtmlWebView and connects the page's events to native features: the title,
 * sound effects, a share button, file and photo picking, and a shortcut to the SIP call screen. A
 * file request from the page is parked in fileCallback or fileCallbacks, a camera or picker
 * activity is started, and onActivityResult hands the chosen Uri back and clears the callback.
 * Broadcasts either finish the activity or show and hide the SIP button, and onNewIntent runs
 * JavaScript in the page. Back navigation and the chat icon send the task to the background
 * instead of finishing, and the static listFragmentShown records which of the two was used last.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.audio2.SoundEffectPlayer;
import com.telbetia.android.holly.uc.linphone.ui.LinphoneMainActivity;
import com.telbetia.android.holly.uc.view.HtmlWebView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import app.callback.WebEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnLineWebActivity extends UcBaseActivity {
    private TextView titleView;
    private HtmlWebView webView;
    private TextView shareView;
    private WebActionReceiver receiver;
    private SoundEffectPlayer callManager;
    /**
     * Set from the "arch" extra in onNewIntent; while the current URL ends with it, back sends the
     * task to the background instead of navigating back. While empty, that check is skipped.
     */
    private String homeUrl = "";
    /**
     * Pending answer for the single-file chooser; set before a camera or picker launch and nulled
     * once answered in onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Same role as fileCallback, for the array-based chooser used by onShowFileChooser.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    private TextView sipButton;
    /**
     * Static, so it is shared by every instance; 1 after the chat icon was used, 0 after the back
     * button or onDestroy.
     */
    public static int listFragmentShown = 0;
    // Request codes: 49/50 camera capture, 47/48 content picker (single/multiple file callback)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share SDK first, whatever the request code, so share flows
        // started from the share button receive their results.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
        Uri result;
        if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            // With no pending callback there is nothing to answer, so the result is dropped.
            if (fileCallback == null)
                return;
            // The camera intent was built with this same path, so the photo written there is what
            // the page receives as a file Uri.
            File file = new File(CommonUtils.getPhotoPath());
            Uri uri = Uri.fromFile(file);
            fileCallback.onReceiveValue(uri);
            // Nulled after answering so a later result cannot invoke the same callback again.
            fileCallback = null;

        } else if (requestCode == 49 && resultCode == Activity.RESULT_CANCELED) {
            if (fileCallback == null)
                return;
            // A cancelled capture reports null, which tells the page no file was chosen.
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            if (fileCallbacks == null)
                return;
            File file = new File(CommonUtils.getPhotoPath());
            Uri uri = Uri.fromFile(file);
            Uri[] fileCallbackResults = {uri};
            fileCallbacks.onReceiveValue(fileCallbackResults);
            fileCallbacks = null;

        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED){
            if (fileCallbacks == null)
                return;
            fileCallbacks.onReceiveValue(null);
            fileCallbacks = null;
        }
        else if(requestCode == 47 && resultCode == Activity.RESULT_OK){
            if (fileCallback == null)
                return;
            // Picker results carry the Uri in data; a missing intent gives null.
            result = data == null ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;

        } else if(requestCode == 47 && resultCode == Activity.RESULT_CANCELED){
            if (fileCallback == null)
                return;
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if(requestCode == 48 && resultCode == Activity.RESULT_OK){
            if (fileCallbacks == null)
                return;
            result = data == null ? null : data.getData();
            // An OK result without a Uri is reported as an empty array, while a cancel reports
            // null.
            if (result != null) {
                Uri[] fileCallbackResults = {result};
                fileCallbacks.onReceiveValue(fileCallbackResults);
            } else {
                fileCallbacks.onReceiveValue(new Uri[]{});
            }
            fileCallbacks = null;

        } else if(requestCode == 48 && resultCode == Activity.RESULT_CANCELED){
            if (fileCallbacks == null)
                return;
            fileCallbacks.onReceiveValue(null);
            fileCallbacks = null;
        }
    }
    private void initViews(){
        String url = getIntent().getStringExtra("url");
        View view = findViewById(R.id.publicTitle);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        shareView = (TextView)findViewById(R.id.tv_modify);
        ImageView imgOther = (ImageView) view.findViewById(R.id.img_other);
        LinearLayout imgPbBack = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        imgOther.setBackgroundResource(R.drawable.chat_icon);
        imgOther.setVisibility(View.VISIBLE);
        imgPbBack.setVisibility(View.VISIBLE);
        webView = (HtmlWebView)findViewById(R.id.mHtmlWebView_onLineWebActivity);
        // The url extra is loaded before the event handler is attached.
        webView.loadUrl(url);
        webView.setWebCallBack(new WebChromeHandler());
        sipButton = (TextView)findViewById(R.id.tv_sip_onLineWebActivity);
        sipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the call screen; the button is shown only while onResume or the
                // sip_call_state broadcast has made it visible.
                Intent intent = new Intent(OnLineWebActivity.this, LinphoneMainActivity.class);
                startActivity(intent);
            }
        });
        ToolbarClickListener l = new ToolbarClickListener();
        imgOther.setOnClickListener(l);
        imgPbBack.setOnClickListener(l);
    }
    @Override
    public void onBackPressed() {
        // The share button is hidden only when it currently shows the share label, so leaving a
        // page drops that page's share option.
        if (shareView.getVisibility() == View.VISIBLE && shareView.getText().toString().equals(getResources().getString(R.string.action_share))) {
            shareView.setVisibility(View.GONE);
        }
        if (webView.canGoBack()) {
            // Example: with homeUrl "/home" and a page whose URL ends in "/home", back sends the
            // task to the background; on any other page with history it goes back one step. With
            // no history it also goes to the background, so this method never finishes the
            // activity.
            if (!TextUtils.isEmpty(homeUrl) && webView.getUrl().endsWith(homeUrl)) {
                moveTaskToBack(false);
            } else {
                webView.goBack();
            }
        } else {
            moveTaskToBack(false);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_web);
        // Taken before initViews, because the page handler attached there may ask to play audio.
        callManager = SoundEffectPlayer.getInstance();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("restore_door");
        filter.addAction("finish_onlinewebactivity");
        filter.addAction("sip_call_state");
        receiver = new WebActionReceiver();
        // Registered after initViews, so sipButton exists by the time the receiver can change it.
        registerReceiver(receiver,filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
            // Resets the shared flag when this activity is destroyed with its receiver registered.
            listFragmentShown = 0;
        }
        // The WebView is released on every destroy, whether or not a receiver was registered.
        webView.destroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String method = intent.getStringExtra("method");
        String arch = intent.getStringExtra("arch");
        // Both extras are required. Example: method "refresh()" loads "javascript:refresh()" in
        // the current page and stores arch as the new homeUrl.
        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(arch)) {
            homeUrl = arch;
            webView.loadUrl("javascript:" + method);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so the button matches the current call state; while registered,
        // the broadcast receiver also updates it.
        if(SipManager.instance != null && SipManager.instance.isInCall()){
            sipButton.setVisibility(View.VISIBLE);
        }
        else {
            sipButton.setVisibility(View.GONE);
        }
    }
    private class WebChromeHandler extends WebEventHandler{
        @Override
        public void onPlayAudio(int audioId) {
            // Sounds play only while the app is visible.
            if(UCApplication.appVisible){
                callManager.play(audioId);
            }
        }
        @Override
        public void onSetTitle(String title) {
            titleView.setText(title);
        }
        /**
         * Group type selections from the page are accepted and ignored here.
         */
        @Override
        public void onGroupTypeSelect(String type) {
        }
        @Override
        public void onShareHtml(int type, String title, String description, String url) {
            // Shows the button with the share label that onBackPressed checks for, and binds it to
            // share the given url with the bundled image.
            shareView.setVisibility(View.VISIBLE);
            shareView.setText(getResources().getString(R.string.action_share));
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMImage image = new UMImage(OnLineWebActivity.this,R.drawable.xm);
                    ShareHelper helper = new ShareHelper();
                    helper.shareWebPage(OnLineWebActivity.this,url,title,description,image);
                }
            });
        }
        @Override
        public void onShareHtmlWithOption(int status, String message, String title, String url, boolean isRootUrl) {
            // Calls the base class's onShareHtml, not this class's override, so the button setup
            // is done only once, below.
            super.onShareHtml(status,message,title,url);
            // The button shows only for the root URL and is hidden on other pages.
            shareView.setVisibility(isRootUrl == true ? View.VISIBLE : View.GONE);
            shareView.setText(getResources().getString(R.string.action_share));
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMImage image = new UMImage(OnLineWebActivity.this,R.drawable.xm);
                    ShareHelper helper = new ShareHelper();
                    helper.shareWebPage(OnLineWebActivity.this,url,message,title,image);
                }
            });
        }
        @Override
        public void openFileChooser(final ValueCallback<Uri> filePathCallback, String acceptType) {
            // Image requests offer a choice between the camera (request 49) and a picker (47);
            // video and other types go straight to the picker with a matching MIME filter. Closing
            // the dialog answers the page with null.
            if(acceptType.startsWith("image")){
                List<String> menuItems = new ArrayList<>();
                menuItems.add(getResources().getString(R.string.take_photo));
                menuItems.add(getResources().getString(R.string.document));
                new ListDialog.ListDialogBuilder(OnLineWebActivity.this)
                        .setTitle(getResources().getString(R.string.image))
                        .setItems(menuItems)
                        .setFinishListener(new ListDialog.FinishListener() {
                            @Override
                            public void onFinish() {
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .setItemClickListener(new ListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                if(index == 0){
                                    // Without enough storage the camera is not started and the
                                    // page is answered with null at once.
                                    if(!CommonUtils.checkStorageSpace(OnLineWebActivity.this)){
                                        filePathCallback.onReceiveValue(null);
                                        return;
                                    }
                                    try {
                                        // Stored before launching so onActivityResult can find it;
                                        // if building or starting the intent throws, the page is
                                        // answered with null and the error is shown in a toast.
                                        fileCallback = filePathCallback;
                                        Intent take_photo_intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
                                        startActivityForResult(take_photo_intent, 49);
                                    }
                                    catch (Exception e){
                                        CommonUtils.showShortToast(e.getMessage());
                                        filePathCallback.onReceiveValue(null);
                                    }
                                }else if(index == 1){
                                    fileCallback = filePathCallback;
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                    i.setType("image/*");
                                    startActivityForResult(Intent.createChooser(i, "File Browser"),47);
                                }
                            }
                        })
                        .create().show();
            }else if(acceptType.startsWith("video")){
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("video/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
            } else {
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
            }
        }
        @Override
        public void onShowFileChooser(final android.webkit.ValueCallback<Uri[]> filePathCallback, String acceptType) {
            // Mirrors openFileChooser for the array callback, using request 50 for the camera and
            // 48 for the picker, so results are routed to fileCallbacks.
            if(acceptType.startsWith("image")) {
                List<String> menuItems = new ArrayList<>();
                menuItems.add(getResources().getString(R.string.take_photo));
                menuItems.add(getResources().getString(R.string.document));
                new ListDialog.ListDialogBuilder(OnLineWebActivity.this)
                        .setTitle(getResources().getString(R.string.image))
                        .setItems(menuItems)
                        .setFinishListener(new ListDialog.FinishListener() {
                            @Override
                            public void onFinish() {
                                filePathCallback.onReceiveValue(null);
                            }
                        })
                        .setItemClickListener(new ListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                if(index == 0) {
                                    if(!CommonUtils.checkStorageSpace(OnLineWebActivity.this)){
                                        filePathCallback.onReceiveValue(null);
                                        return;
                                    }
                                    try {
                                        fileCallbacks = filePathCallback;
                                        Intent take_photo_intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
                                        startActivityForResult(take_photo_intent, 50);
                                    }
                                    catch (Exception e){
                                        CommonUtils.showShortToast(e.getMessage());
                                        filePathCallback.onReceiveValue(null);
                                    }
                                } else if(index == 1) {
                                    fileCallbacks = filePathCallback;
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                    i.setType("image/*");
                                    startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
                                }
                            }
                        })
                        .create().show();
            }else if(acceptType.startsWith("video")){
                fileCallbacks = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("video/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
            } else {
                fileCallbacks = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
            }
        }
    }
    private class WebActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action closes this activity.
            if("restore_door".equals(intent.getAction()) || "finish_onlinewebactivity".equals(intent.getAction())){
                finish();
            }
            else if("sip_call_state".equals(intent.getAction())){
                int type = intent.getIntExtra("type",0);
                // A type of 0, or a missing extra, hides the button; any other value shows it.
                sipButton.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
    private class ToolbarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.img_other:
                    // Set before the broadcast goes out and the task moves to the background.
                    listFragmentShown = 1;
                    sendBroadcast(new Intent("show_listfragment"));
                    moveTaskToBack(false);
                    break;
                case R.id.img_pb_title_back:
                    // Cleared, then handled the same way as the system back button.
                    listFragmentShown = 0;
                    onBackPressed();
                    break;
            }
        }
    }
}
