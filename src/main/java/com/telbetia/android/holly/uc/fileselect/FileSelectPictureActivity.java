/*
 * Shows a set of image and video files one per page in a ViewPager and lets the user pick files
 * from them, up to a limit, before returning the picks to the caller. onCreate reads the limit,
 * initData reads the file list and the current selection from the intent, buildPageViews inflates
 * one page per file and finds the start page, and initViews wires the pager, the select icon and
 * the send button. The selectedFileBeans list is the shared state: the select button adds to it or
 * removes from it, updateSelectInfo redraws the totals from it, and back or send returns it in the
 * result intent.
 */
package com.telbetia.android.holly.uc.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.OpenFileIntentUtils;
import com.telbetia.android.utils.ImageRegionSource;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.shizhefei.view.largeimage.LargeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片文件夹的详情图片页
 */
public class FileSelectPictureActivity extends UcBaseActivity {
    /**
     * One inflated view per entry of imageFileBeans, at the same index; the adapter adds and
     * removes these same views instead of inflating on demand.
     */
    private List<View> pageViews;
    /**
     * selectedFileBeans is changed in place and sent back as the "selectFileBeans" result extra.
     */
    private ArrayList<FileBean> imageFileBeans, selectedFileBeans;
    private TextView numberText, sendView;
    private ImageView selectIcon;
    private TextView sizeText;
    /**
     * currentIndex is the page on screen; the select button always acts on this index.
     */
    private int currentIndex, maxSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select_picture);
        // Without the extra, only one file can be selected.
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        initData();
    }

    private void initData() {
        pageViews = new ArrayList<>();
        Intent intent = getIntent();
        // Both lists must be present: later code calls size(), get() and contains() on them
        // without null checks.
        imageFileBeans = (ArrayList<FileBean>) intent.getSerializableExtra("imageFileBeans");
        selectedFileBeans = (ArrayList<FileBean>) getIntent().getSerializableExtra("selectFileBeans");
        // buildPageViews must run before initViews, which reads pageViews.size() and currentIndex.
        buildPageViews();
        initViews();
    }

    private void buildPageViews() {
        String path = getIntent().getStringExtra("path");
        // If no file matches the "path" extra, currentIndex stays 0; if several match, the last
        // match wins.
        for (int i = 0; i < imageFileBeans.size(); i++) {
            View view = View.inflate(getApplicationContext(), R.layout.item_img_viewpager_pictureset_file, null);
            pageViews.add(view);
            if (imageFileBeans.get(i).getLocationPath().equals(path)) {
                currentIndex = i; // 滚动到指定的地方
            }
        }

    }

    private void initViews() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back_fileSelectPicture);
        numberText = (TextView) findViewById(R.id.tv_num_fileSelectPicture);
        selectIcon = (ImageView) findViewById(R.id.img_select_fileSelectPicture); // 选中按钮

        // Shown as 1-based, e.g. currentIndex 2 of 5 pages gives "3/5".
        numberText.setText(currentIndex + 1 + "/" + pageViews.size()); // 设置当前指到的view的位置
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_fileSelectPicture);
        viewPager.setAdapter(new PictureAdapter());
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewPagerPadding));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // There is one select icon for all pages, so it is redrawn from the selection each
                // time the page changes.
                if (selectedFileBeans.contains(imageFileBeans.get(position))) { // 设置选中按钮的状态
                    selectIcon.setBackgroundResource(R.drawable.gouhong);
                } else {
                    selectIcon.setBackgroundResource(R.drawable.gouhui);
                }
                currentIndex = position;
                numberText.setText(position + 1 + "/" + pageViews.size()); // 设置当前指到的view的位置
            }
        });
        // The icon for the start page is set directly below, so it is correct whether or not the
        // listener fires for this first selection.
        viewPager.setCurrentItem(currentIndex);
        if (selectedFileBeans.contains(imageFileBeans.get(currentIndex))) { // 设置选中按钮的状态
            selectIcon.setBackgroundResource(R.drawable.gouhong);
        } else {
            selectIcon.setBackgroundResource(R.drawable.gouhui);
        }
        sizeText = (TextView) findViewById(R.id.tv_fileSize_fileSelectPicture);
        sendView = (TextView) findViewById(R.id.tv_send_fileSelectPicture);
        updateSelectInfo();

        PictureClickListener pictureClickListener = new PictureClickListener();
        imgBack.setOnClickListener(pictureClickListener);
        selectIcon.setOnClickListener(pictureClickListener);
        sendView.setOnClickListener(pictureClickListener);
    }

    /**
     * Counts the selected files and sums their sizes, e.g. files of 1 MB and 3 MB give a count of
     * 2 and a total of 4 MB, and the button reads confirm_with_count followed by "2)".
     */
    private void updateSelectInfo() {
        long size = 0;
        int i = 0;
        for (FileBean fileBean : selectedFileBeans) {
            i++;
            size += fileBean.getFileSize();
        }
        sizeText.setText(getResources().getString(R.string.selected) + CommonUtils.formatFileSize(size));
        sendView.setText(getResources().getString(R.string.confirm_with_count) + i + ")");
        // With nothing selected the send button is drawn grey; clicks still reach the listener,
        // which shows a prompt.
        if (i == 0) {
            sendView.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
            sendView.setBackgroundResource(R.drawable.solid_xlightgrey_coners_2);
        } else {
            sendView.setTextColor(CommonUtils.getColor(R.color.white));
            sendView.setBackgroundResource(R.drawable.solid_blue_coners_2);
        }
    }

    /**
     * Returns the selection even though the result is RESULT_CANCELED, so the caller can keep
     * changes made on this page.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selectFileBeans", selectedFileBeans);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Serves the views built in buildPageViews; destroyItem removes a view and instantiateItem
     * adds the same view back, so a view is in the container at most once.
     */
    private class PictureAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a page is instantiated the image is set again and the click listener
            // replaced.
            final LargeImageView imgViewItem = (LargeImageView) pageViews.get(position).findViewById(R.id.img_item_pictureSet);
            final ImageView imgPlay = (ImageView) pageViews.get(position).findViewById(R.id.img_play_item_pictureSet);

            final FileBean bean = imageFileBeans.get(position);

            // Both branches load the same image source. Only a video (or an ".mp4") shows the play
            // overlay and reacts to taps.
            if (bean.getVideoId() > 0 || ".mp4".equalsIgnoreCase(bean.getSuffixName())) {
                imgViewItem.setImage(new ImageRegionSource(FileSelectPictureActivity.this,
                        bean.getLocationPath()));
                // A file counts as video when it has a positive video id or an ".mp4" suffix, in
                // any letter case.
                imgPlay.setVisibility(View.VISIBLE);
            } else {
                imgViewItem.setImage(new ImageRegionSource(FileSelectPictureActivity.this,
                        bean.getLocationPath()));
                imgPlay.setVisibility(View.GONE);
            }
            imgViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on plain images do nothing; videos are handed to an external app via an
                    // open-file intent.
                    if (bean.getVideoId() > 0 || ".mp4".equalsIgnoreCase(bean.getSuffixName())) {
                        try {
                            startActivity(OpenFileIntentUtils.createOpenFileIntent(bean
                                    .getLocationPath()));
                        } catch (Exception e) {
                            // Any failure to start the viewer, such as no app for the file type,
                            // ends in this toast.
                            showToast(getResources().getString(R.string.no_app_to_open_file));
                        }
                    }
                }
            });
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    private class PictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            if (viewId == R.id.img_back_fileSelectPicture) { // 返回按钮
                onBackPressed();
            } else if (viewId == R.id.img_select_fileSelectPicture) { // 选中按钮
                // Toggles the file on the current page, not the one last tapped.
                FileBean bean = imageFileBeans.get(currentIndex);
                if (selectedFileBeans.contains(bean)) { // 如果已经选中就将其删除并且改变选中按钮状态
                    selectedFileBeans.remove(bean);
                    selectIcon.setBackgroundResource(R.drawable.gouhui);
                    updateSelectInfo();
                } else {
                    // Removing is always allowed; adding is checked against the count limit first,
                    // e.g. with maxSelectCount 1 and one file already chosen, the toast is shown.
                    if (selectedFileBeans.size() >= maxSelectCount) {
                        showToast(getResources().getString(R.string.max_selection_hint)
                            + maxSelectCount
                            + getResources().getString(R.string.file_count));
                    } else if (bean.getFileSize() >= 500 * 1024 * 1024) {
                        // 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int; files of
                        // that size or larger are refused.
                        showToast(getResources().getString(R.string.file_size_limit));
                    } else { // 添加到其中
                        selectedFileBeans.add(bean);
                        selectIcon.setBackgroundResource(R.drawable.gouhong);
                        updateSelectInfo();
                    }
                }
            } else if (viewId == R.id.tv_send_fileSelectPicture) { // 发送按钮
                // With nothing selected, send shows a prompt and the page stays open.
                if (selectedFileBeans.size() == 0) {
                    showToast(getResources().getString(R.string.select_image_prompt));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectFileBeans", selectedFileBeans);
                    setResult(Activity.RESULT_OK, intent); // 返回值
                    finish(); // 关闭Activity
                }
            }
        }
    }

}
