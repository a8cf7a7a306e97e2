/*
 * Shows a swipeable full-screen preview of a list of image files and lets the user tick images,
 * switch original size, and send. initData reads "maxSelectCount" and "isOriginal", initPageViews
 * copies "paths" and "selectPaths" and finds the start page, then initViews wires the pager,
 * counter, tick icon and send label. The back button returns RESULT_CANCELED with the edited
 * selection and flag, and send returns RESULT_OK, which PictureSelectActivity handles under
 * request code 17. selectedPaths, paths and currentIndex are shared by the page listener, the
 * click listener and the adapter.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.phone.ui.base.UcBaseActivity;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览界面
 */

public class PictureShowSendActivity extends UcBaseActivity {
    /**
     * One pre-inflated page per path, in the same order as paths, so a single index addresses both
     * lists.
     */
    private List<View> pageViews;
    private List<String> paths;
    private ArrayList<String> selectedPaths;
    private TextView sendButton;
    private TextView numberView;
    private ImageView originalIcon;
    private ImageView selectIcon;
    /**
     * Index of the page now shown; it is set from "targetPath" at start and updated on each page
     * change, and select and send both use it.
     */
    private int currentIndex;
    private int isOriginal = 0; // 0 未选择原图，非0选择原图
    private int maxSelectCount;

    private void initData() {
        pageViews = new ArrayList<>();
        paths = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        isOriginal = getIntent().getIntExtra("isOriginal", 0);
        initPageViews();
        initViews();
    }

    //初始化所有PageView的view，并设置当前点击图片的index
    private void initPageViews() {
        // Both lists are copied into this activity's own lists, so later edits change only the
        // copies that are sent back.
        ArrayList<String> mPaths = getIntent().getStringArrayListExtra("paths");  //本地路径
        ArrayList<String> mSelectPaths = getIntent().getStringArrayListExtra("selectPaths");  //已选择图片
        String mTargetPath = getIntent().getStringExtra("targetPath");  //当前页路径
        paths.addAll(mPaths);
        selectedPaths.addAll(mSelectPaths);
        // Every page is inflated up front; currentIndex becomes the last index whose path equals
        // targetPath and stays 0 if none match.
        for (int i = 0; i < mPaths.size(); i++) {
            View view = View.inflate(getApplicationContext(), R.layout.item_img_viewpager_pictureset, null);
            pageViews.add(view);
            if (mTargetPath.equals(mPaths.get(i))) {
                currentIndex = i;
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        ImageView mImgBack = (ImageView) findViewById(R.id.img_back_pictureShowSend);
        numberView = (TextView) findViewById(R.id.tv_num_pictureShowSend);
        selectIcon = (ImageView) findViewById(R.id.img_select_pictureShowSend);
        // The counter is 1-based; for example, starting on the third of 12 images shows "3/12".
        numberView.setText((currentIndex + 1) + "/" + pageViews.size());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager_pictureShowSend);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewPagerPadding));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each new page takes its tick icon from whether its path is in selectedPaths, so
                // ticks made on other pages persist.
                selectIcon.setBackgroundResource(selectedPaths.contains(paths.get(position)) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
                currentIndex = position;
                numberView.setText((position + 1) + "/" + pageViews.size());
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mViewPager.setCurrentItem(currentIndex);
        // The start page's tick icon is set directly rather than left to the page-change listener.
        selectIcon.setBackgroundResource(selectedPaths.contains(paths.get(currentIndex)) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        LinearLayout originalLayout = (LinearLayout) findViewById(R.id.ll_original_select_pictureShowSend);
        originalIcon = (ImageView) findViewById(R.id.img_original_select_pictureShowSend);
        originalIcon.setBackgroundResource(isOriginal == 0 ? R.drawable.gouhui : R.drawable.select_blue_circle);
        sendButton = (TextView) findViewById(R.id.tv_send_pictureShowSend);
        // The label shows the plain send text when nothing is ticked and adds the count in
        // parentheses otherwise, for example the send text followed by "(3)".
        sendButton.setText(selectedPaths.size() == 0 ? getResources().getString(R.string.send) : getResources().getString(R.string.send) + "(" + selectedPaths.size() + ")");
        PictureShowClickListener clickListener = new PictureShowClickListener();
        mImgBack.setOnClickListener(clickListener);
        selectIcon.setOnClickListener(clickListener);
        originalLayout.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show_send);
        initData();
    }

    /**
     * 大图浏览界面点击事件
     */
    private class PictureShowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_back_pictureShowSend:
                    Intent back = new Intent();
                    back.putExtra("selectPaths", selectedPaths);
                    back.putExtra("isOriginal", isOriginal);
                    // The result is marked cancelled but still carries data, so the picker
                    // replaces its selection with this one without sending.
                    setResult(RESULT_CANCELED, back);  //返回当前的选择状态
                    finish();
                    break;
                case R.id.tv_send_pictureShowSend: //发送已选择图片
                    // With nothing ticked, send still returns the page now shown as the only
                    // chosen image.
                    if (selectedPaths.size() == 0) {//用户没有选择图片，将当前图片添加到已选图片中
                        selectedPaths.add(paths.get(currentIndex));
                    }
                    Intent send = new Intent();
                    send.putExtra("selectPaths", selectedPaths);
                    send.putExtra("isOriginal", isOriginal);
                    setResult(RESULT_OK, send);
                    finish();
                    break;
                case R.id.ll_original_select_pictureShowSend: //原图选择
                    isOriginal = isOriginal == 0 ? 1 : 0;
                    originalIcon.setBackgroundResource(isOriginal == 0 ? R.drawable.gouhui : R.drawable.select_blue_circle);
                    break;
                case R.id.img_select_pictureShowSend:  //当前图片选择状态切换
                    String currentPath = paths.get(currentIndex);
                    if (selectedPaths.contains(currentPath)) {
                        selectedPaths.remove(currentPath);
                        sendButton.setText(selectedPaths.size() == 0 ? getResources().getString(R.string.send) : getResources().getString(R.string.send) + "(" + selectedPaths.size() + ")");
                        selectIcon.setBackgroundResource(R.drawable.picture_unselected);
                    } else {
                        // A new tick is refused once the limit is reached; for example, with
                        // maxSelectCount 1 and one image ticked, ticking a second image only shows
                        // a toast until the first is unticked.
                        if (selectedPaths.size() >= maxSelectCount) {
                            showToast(getResources().getString(R.string.max_selection_hint) + maxSelectCount + getResources().getString(R.string.sheet));
                        } else {
                            selectedPaths.add(currentPath);
                            sendButton.setText(selectedPaths.size() == 0 ? getResources().getString(R.string.send) : getResources().getString(R.string.send) + "(" + selectedPaths.size() + ")");
                            selectIcon.setBackgroundResource(R.drawable.pictures_selected);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 图片浏览界面viewPager适配器
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Pages come from pageViews rather than being created here, so the page count equals the
         * number of paths given.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so matching by identity is
            // enough.
            return view == (View) object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is reused, and its image decoder is set again each time the page is
            // added back into the pager.
            LargeImageView view = (LargeImageView) pageViews.get(position).findViewById(R.id.img_item_pictureSet);
            view.setImage(new FileBitmapDecoderFactory(new File(paths.get(position))));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image closes the screen without setting a result, so the picker
                    // gets RESULT_CANCELED with no data and keeps its previous selection.
                    finish();
                }
            });
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

}
