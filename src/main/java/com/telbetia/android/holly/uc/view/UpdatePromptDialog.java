/*
 * Shows a non-cancelable dialog, sized to 80% of the screen height, that pages through full-size
 * images built from the given drawable resource ids. The close button stores the update type in
 * preferences before dismissing. All page views are created in the constructor, and the pager
 * adapter adds and removes those same ImageView objects as the user swipes.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;

public class UpdatePromptDialog extends Dialog {
    private List<ImageView> pages;

    /**
     * Saved under the UPDATEPROMPT key in the CONFIG preferences when the close button is pressed.
     */
    private int updateType;

    private UpdatePromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpdatePromptDialog(Context context, int[] resids, int updateType) {
        // Chains to the private constructor so every instance uses the Dialog style.
        this(context, R.style.Dialog);
        this.updateType = updateType;
        pages = new ArrayList<>();
        for (int i = 0; i < resids.length; i++) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(resids[i]);
            pages.add(view);
        }
    };

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        ImageView close = (ImageView) findViewById(R.id.img_close);
        viewPager.setAdapter(new ImagePagerAdapter());
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.saveIntPref(CommonUtils.getContext(), BroadcastConstant.CONFIG,
                        BroadcastConstant.UPDATEPROMPT, updateType);
                dismiss();
            }
        });
        // dialog cannot be cancelled
        this.setCancelable(false);
        // reset dialog height, 80%
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Divides before multiplying, so a 1920-pixel screen gives 384 * 4 = 1536. Any remainder
        // of the division is dropped, at most four pixels.
        params.height = UCApplication.screenHeight / 5 * 4;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_updatepromot_dialog);
        // Runs after setContentView because it looks up views in that layout and changes the
        // window's attributes.
        initViews();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same object that instantiateItem added for this position.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

    }

}
