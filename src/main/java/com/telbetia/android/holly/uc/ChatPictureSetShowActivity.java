/*
 * Shows every image message of one chat session as a swipeable page, starting at the message whose
 * id came in the intent. initData loads the image messages and inflates one page view per message,
 * then initViews attaches those views to a ViewPager, a page counter and three action buttons. The
 * adapter shows each page from its local file when that file exists; otherwise it downloads the
 * file through Glide and shows progress through a listener registered per URL. currentIndex is the
 * shared state that the file, forward and save buttons read to pick their message. onDestroy
 * unregisters the recorded progress listeners and deletes a cache directory.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telbetia.android.holly.uc.view.CircleProgressBar;
import com.telbetia.android.holly.uc.view.imageProgress.ProgressInterceptor;
import com.telbetia.android.holly.uc.view.imageProgress.ProgressListener;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.shizhefei.view.largeimage.LargeImageView;

import app.chat.dao.ChatMessageDao;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看会话中的聊天图片大图
 */
public class ChatPictureSetShowActivity extends UcBaseActivity {

    /**
     * Shown and clickable only when the selected message has a file id; onPageSelected switches it
     * on every page change.
     */
    private ImageView fileButton;
    private TextView pageNumberText;
    /**
     * One pre-inflated page per message, at the same index as in messages; the adapter adds and
     * removes these same views instead of inflating new ones.
     */
    private List<View> pageViews;
    private List<ChatMessage> messages;
    /**
     * Set at start from the intent's message id and updated on each page selection; the three
     * buttons all act on messages.get(currentIndex).
     */
    private int currentIndex;
    private String sessionId;
    private String chatType;
    /**
     * Each URL registered with ProgressInterceptor is recorded here so onDestroy can unregister
     * any load that never finished; a page built again adds its URL again.
     */
    private final List<String> registeredUrls = new ArrayList<>();

    /**
     * Must run before initViews, because the adapter count and the starting page come from these
     * lists. If no message id matches the extra, currentIndex stays 0; for ids [a, b, c] and extra
     * "b" it becomes 1.
     */
    private void initData() {
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getStringExtra("chatType");
        String chatMessageId = getIntent().getStringExtra("chatMessageId");
        messages = new ArrayList<>();
        pageViews = new ArrayList<>();
        ChatMessageDao chatMessageDao = new ChatMessageDao(getApplicationContext());
        List<ChatMessage> imgMessages = chatMessageDao.getMessagesByType(sessionId, "img");
        messages.addAll(imgMessages);
        for (int i = 0; i < messages.size(); i++) {
            View view = View.inflate(getApplicationContext(), R.layout.item_image_largeimage, null);
            pageViews.add(view);
            if (messages.get(i).getId().equals(chatMessageId)) {
                currentIndex = i;
            }
        }
    }

    private void initViews() {
        pageNumberText = (TextView) findViewById(R.id.tv_num_pictureOpeartDeatilsActivity);
        ViewPager pictureViewPager = (ViewPager) findViewById(R.id.viewPager_pictureOpeartDeatilsActivity);
        fileButton = (ImageView) findViewById(R.id.img_common_pictureOpeartDeatilsActivity);
        ImageView transmitButton = (ImageView) findViewById(R.id.img_transmit_pictureOpeartDeatilsActivity);
        ImageView saveButton = (ImageView) findViewById(R.id.img_save_pictureOpeartDeatilsActivity);
        PicturePagerAdapter adapter = new PicturePagerAdapter();
        pictureViewPager.setAdapter(adapter);
        pictureViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewPagerPadding));
        // Keeps up to three pages on each side attached, so their images start loading before the
        // user swipes to them.
        pictureViewPager.setOffscreenPageLimit(3);
        //监听页码变化设置页码文本
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // For example, selecting index 0 of five pages shows "1/5".
                pageNumberText.setText((i + 1) + "/" + pageViews.size());
                if (TextUtils.isEmpty(messages.get(i).getFileId())) {
                    fileButton.setVisibility(View.INVISIBLE);
                    fileButton.setClickable(false);
                } else {
                    fileButton.setVisibility(View.VISIBLE);
                    fileButton.setClickable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        pictureViewPager.setOnPageChangeListener(pageChangeListener);
        // The pager calls onPageSelected here only when the index differs from the page already
        // shown.
        pictureViewPager.setCurrentItem(currentIndex);
        // Selecting the page already shown does not call the listener, so the first page is set up here.
        if (currentIndex == 0 && !pageViews.isEmpty()) {
            pageChangeListener.onPageSelected(0);
        }
        ImageActionListener imageActionListener = new ImageActionListener();
        fileButton.setOnClickListener(imageActionListener);
        transmitButton.setOnClickListener(imageActionListener);
        saveButton.setOnClickListener(imageActionListener);
    }

    /**
     * Saves the bitmap the LargeImageView currently draws, taken from its drawing cache, rather
     * than the downloaded file; any exception is shown as a toast with its message.
     */
    private void saveImage() {
        try {
            LargeImageView imageView = (LargeImageView) pageViews.get(currentIndex).findViewById(R.id.img_item_pictureSet);
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();
            CommonUtils.saveImageToGallery(bitmap);
            imageView.setDrawingCacheEnabled(false);
            showToast(getResources().getString(R.string.save_success));
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture_set_show);
        initData();
        initViews();
    }


    /**
     * One listener serves all three buttons and picks the action by the clicked view's id.
     */
    private class ImageActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_common_pictureOpeartDeatilsActivity:
                    ChatMessage message = messages.get(currentIndex);
                    CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getOssId());
                    break;
                case R.id.img_transmit_pictureOpeartDeatilsActivity:
                    startActivity(new Intent(ChatPictureSetShowActivity.this, TransmitActivity.class)
                            .putExtra("Message", (Serializable) messages.get(currentIndex)));
                    break;
                case R.id.img_save_pictureOpeartDeatilsActivity:
                    PermissionHelper permissionHelper = new PermissionHelper(ChatPictureSetShowActivity.this);
                    // The image is saved only when the permission request returns 0; any other
                    // value leaves the click without effect here.
                    if (permissionHelper.requestWriteStoragePermission() == 0) {
                        saveImage();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String url : registeredUrls) {
            ProgressInterceptor.unregister(url);
        }
        registeredUrls.clear();
        // Deletes the directory returned by CommonUtils.getRevoeyeCacheDir together with its
        // contents.
        File file = new File(CommonUtils.getRevoeyeCacheDir());
        CommonUtils.deleteRecursively(file);
    }

    /**
     * Serves the pre-inflated views from pageViews; each returned object is the page view itself.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works by identity, because instantiateItem returns the very view it adds to the
            // container.
            return view == (View) o;
        }

        /**
         * Removes the same pre-inflated view, which stays in pageViews so it can be added again
         * when the page comes back into range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @SuppressLint("CheckResult")
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final LargeImageView imageView = (LargeImageView) pageViews.get(position).findViewById(R.id.img_item_pictureSet);
            final CircleProgressBar progressBar = (CircleProgressBar) pageViews.get(position).findViewById(R.id.pro_fresco);
            progressBar.setFirstColor(Color.GRAY);
            progressBar.setSecondColor(Color.BLUE);
            progressBar.setCircleWidth(5);
            ChatMessage message = messages.get(position);
            progressBar.setTag(progressBar);
            // When the local image path exists, the page decodes from that file with no progress
            // bar; otherwise the image is downloaded.
            if (!TextUtils.isEmpty(message.getImagepath()) && (new File(message.getImagepath()).exists())) {
                String imagepath = message.getImagepath();
                imageView.setImage(new com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory(new File(imagepath)));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                final String imageUrl = FileTransferManager.getInstance().getImageUrl(
                        0,
                        message.getImageurl());
                //图片下载的进度监听
                ProgressListener downloadListener = new ProgressListener() {
                    @Override
                    public void onProgress(final int progress) {
                        // The bar is only updated inside a Runnable handed to
                        // CommonUtils.runOnMainThread, not in the callback itself.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                                // The bar hides at 100, and also in onResourceReady in case no
                                // final progress value arrives.
                                if (progress == 100) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                };
                // Progress for this URL goes to downloadListener until the load finishes, fails or
                // the screen is destroyed, which unregisters it.
                ProgressInterceptor.register(imageUrl, downloadListener);
                registeredUrls.add(imageUrl);
                // The download is requested as a File so LargeImageView can decode it through a
                // FileBitmapDecoderFactory, like the local case.
                SimpleTarget target = new SimpleTarget<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        imageView.setImage((new com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory(resource)));
                        progressBar.setVisibility(View.GONE);//加载成功后隐藏进度条

                        ProgressInterceptor.unregister(imageUrl);//与ProgressInterceptor.register(url,listener)成对使用，移除该url的监听
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Without this call, a failed load would leave its URL registered until
                        // onDestroy.
                        ProgressInterceptor.unregister(imageUrl);
                    }
                };
                Glide.with(CommonUtils.getContext()).
                        asFile().
                        load(imageUrl).
                        apply(new RequestOptions().
                                placeholder(R.drawable.morentupian).error(R.drawable.morentupian).
                                dontAnimate()).into(target);
            }
            // Tapping the image closes the whole screen.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatPictureSetShowActivity.this.finish();
                }
            });
            // The container gets the pre-inflated view, which is also returned as the page key
            // that isViewFromObject compares.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
