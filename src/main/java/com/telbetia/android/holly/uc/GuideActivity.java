/*
 * First-run guide that pages through four full-screen images in a ViewPager, with a row of
 * indicator dots beneath them. onCreate builds one ImageView and one dot per image, and the page
 * listener keeps the dots in step with the current page. On the last page the dots are replaced by
 * an enter button. Tapping it saves the config preference isGuidedActivity as true, opens
 * LoginActivity and closes the guide.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * The array length sets the page count, the dot count and the index of the last page.
     */
    private int[] guideImageIds = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4};
    private List<ImageView> imageViews;
    private Button enterButton;
    private LinearLayout pointLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = findViewById(R.id.vp);
        enterButton = findViewById(R.id.bt_enter_main);
        pointLayout = findViewById(R.id.ll_point);

        imageViews =new ArrayList<>();
        // Index i gives both the page ImageView and its dot, so adapter positions and dot children
        // share indices.
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView =new ImageView(getApplicationContext());
            imageViews.add(imageView);

            //指示点
            View point =new View(getApplicationContext());
            // Each dot is 12dp square with an 8dp left margin, converted to pixels for the current
            // screen density.
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                    CommonUtils.dpToPx(getApplicationContext(), 12), CommonUtils.dpToPx(getApplicationContext(), 12));
            params.leftMargin= CommonUtils.dpToPx(getApplicationContext(), 8);
            point.setLayoutParams(params);
            // Only the first dot starts filled, matching the pager's initial page 0.
            point.setBackgroundResource(i == 0 ? R.drawable.shape_circle_30 :R.drawable.shape_circle_white_30);
            pointLayout.addView(point);
        }
        viewPager.setAdapter(new GuidePagerAdapter());

        //监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // With four images the last position is 3, and on that page the enter button
                // replaces the dots.
                if (position == guideImageIds.length -1 ){
                    pointLayout.setVisibility(View.GONE);
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    pointLayout.setVisibility(View.VISIBLE);
                    enterButton.setVisibility(View.GONE);
                }

                // Exactly one dot, the one whose index equals position, is drawn filled.
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    View point = pointLayout.getChildAt(i);
                    if (i == position) {
                        point.setBackgroundResource(R.drawable.shape_circle_30);
                    } else {
                        point.setBackgroundResource(R.drawable.shape_circle_white_30);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入主页面，并且记录已经进行了引导页面
                CommonUtils.saveBooleanPref(CommonUtils.getContext(), "config", "isGuidedActivity", true);
                // finish() takes the guide off the back stack, so Back from LoginActivity does not
                // return to it.
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count comes from the prebuilt ImageView list, which is filled before the adapter
            // is set.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view ==object;
        }

        @Override   //container  容器
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages reuse the prebuilt ImageViews instead of creating new ones, setting the image
            // on every instantiation.
            ImageView imageView = imageViews.get(position);
            imageView.setBackgroundResource(guideImageIds[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for this position so the same view can be added again later.
            container.removeView(imageViews.get(position));
        }
    }
}
