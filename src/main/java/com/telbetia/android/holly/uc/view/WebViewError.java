/*
 * An error panel that inflates its layout into itself in every constructor. It exposes setters for
 * the message text, the retry button's click listener and the button's visibility. Because
 * inflation happens in the constructor, the setters work right after creation, with no wait for an
 * inflate callback.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

public class WebViewError extends RelativeLayout {
    private TextView errorText;
    private Button retryButton;

    public WebViewError(Context context) {
        super(context);
        initView(context);
    }

    public WebViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebViewError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Passing this as the root attaches the inflated layout as a child, so the returned view
        // is this layout itself and the lookups search inside it.
        View view = View.inflate(context, R.layout.view_error_webview,this);
        errorText = (TextView)view.findViewById(R.id.tv_error_prompty);
        retryButton = (Button)view.findViewById(R.id.bt_error);
    }

    public void setBtOnClickListener(OnClickListener listener){
        retryButton.setOnClickListener(listener);
    }

    public void setErrorTextView(String errorText){
        this.errorText.setText(errorText);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setShowBt(boolean isShow){
        retryButton.setVisibility(isShow ? VISIBLE :GONE);
    }

}
