/*
 * A title bar built from an inflated layout. onFinishInflate binds the back, title, modify and
 * image child views, and the setters then show and fill them. Because the fields are only bound in
 * onFinishInflate, the view must be created from XML that contains those ids; otherwise the
 * setters reach null fields.
 */
package com.telbetia.android.holly.uc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;

public class MyTitleHeadeView extends LinearLayout {

    private LinearLayout backLayout,backIconLayout;

    private TextView backTextView, titleView, modifyView;

    private ImageView otherImageView;


    public MyTitleHeadeView(Context context) {
        super(context);
    }

    /**
     * Makes the back icon and back text visible and forwards taps anywhere on the back area to
     * listener.close(). The listener must be non-null by the time a tap arrives.
     */
    public void showBackButton(CloseListener listener) {
        backIconLayout.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close();
            }
        });
    }

    public MyTitleHeadeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTitleHeadeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only wires the click; it does not change the modify view's visibility.
     */
    public void setModifyListener(final ModifyClickListener listener) {
        modifyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModifyClick();
            }
        });
    }

    /**
     * Looks up the child views after XML inflation completes. Every other method depends on these
     * references.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backIconLayout = (LinearLayout) findViewById(R.id.img_pb_title_back);
        backTextView = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        modifyView = (TextView) findViewById(R.id.tv_modify);
        otherImageView = (ImageView) findViewById(R.id.img_other);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setImg_other(Integer resId) {
        otherImageView.setVisibility(View.VISIBLE);
        otherImageView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTv_modify(String title) {
        modifyView.setVisibility(View.VISIBLE);
        modifyView.setText(title);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTv_modifyVisiable(int visiable) {
        modifyView.setVisibility(visiable);
    }

    public interface CloseListener {
        void close();
    }

    public interface ModifyClickListener {
        void onModifyClick();
    }
}
