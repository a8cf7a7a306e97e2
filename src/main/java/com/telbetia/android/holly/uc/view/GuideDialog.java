/*
 * Runs a semi-transparent guide dialog that points at parts of the screen. The step passed to the
 * three-argument constructor chooses the layout in onCreate. In step 1 each tap on the confirm
 * text goes to a GuideClickListener, while step 2 walks through three screens, moving the window
 * down and swapping the texts on each tap. On the third tap of step 2 the dialog dismisses itself
 * and the given PopupMenu, stores a flag in the "config" preferences and calls the
 * CompleteListener. The view setters work only after onCreate has run, since the views are looked
 * up there.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

/**
 * 引导弹窗
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface GuideClickListener {
        void onGuideClick(GuideDialog which);
    }

    public interface CompleteListener {
        void onComplete();
    }

    private ImageView line;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView btKnow;
    private RelativeLayout rl;

    private GuideClickListener listener;
    /**
     * The values 1 and 2 select the layout and click behavior; every constructor except the
     * three-argument one leaves this at 0.
     */
    private int step;               //步骤

    /**
     * Set only by the three-argument constructor; step 2 uses it for resources and preferences.
     */
    private Context context;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public GuideDialog(Context context, int theme, int step) {
        super(context, theme);
        this.step = step;
        this.context = context;
    }

    /**
     * Taps seen so far in step 2: 1 and 2 show later screens, and 3 ends the guide.
     */
    private int stepCount = 0;  // 步骤计数
    /**
     * Dismissed together with this dialog when step 2 finishes, so it must be set before the third
     * tap.
     */
    private PopupMenu guideFinisher;
    private CompleteListener completeListener;

    private void initViews() {
        line = (ImageView) findViewById(R.id.line);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        btKnow = (TextView) findViewById(R.id.tv_konw);
        // setFlags replaces the paint's flags, leaving only the underline flag on the middle text.
        tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btKnow.setOnClickListener(clickListener);
    }

    public void setConfirmText(String str) {
        btKnow.setText(str);
    }

    public void setLineHeight(int height) {
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        layoutParams.height = height;
        line.setLayoutParams(layoutParams);
    }

    /**
     * Gravity RIGHT|TOP makes x a distance from the right edge and y a distance from the top; both
     * are given in dp and converted to pixels here.
     */
    public void setWindowPosition(int x, int y) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        params.x = CommonUtils.dpToPxRounded(x);
        params.y = CommonUtils.dpToPxRounded(y);
        params.alpha = 0.7f;    //设置背景的透明度
        window.setAttributes(params);
    }

    public void setTexts(String one, String two, String three) {
        tv1.setText(one);
        tv2.setText(two);
        tv3.setText(three);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only step 1 looks up rl, so showAtView relies on a step-1 dialog.
        if (step == 1) {
            setContentView(R.layout.guide_dialog);
            rl = (RelativeLayout) findViewById(R.id.rl);
        } else if (step == 2) {
            setContentView(R.layout.guide_dialog1);
        }
        // Runs after setContentView so that findViewById resolves against the chosen layout.
        initViews();
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setGuideClickListener(GuideClickListener listener) {
        this.listener = listener;
    }

    public void setGuideFinisher(PopupMenu guideFinisher) {
        this.guideFinisher = guideFinisher;
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Step 1 leaves dismissal and what follows to the listener, and this dialog stays
            // open.
            if (step == 1) {
                if (listener != null) listener.onGuideClick(GuideDialog.this);
            } else if (step == 2) {
                stepCount++;
                // The counter is bumped before this check, so the third tap finishes the guide
                // without changing the texts.
                if (stepCount == 3) {
                    GuideDialog.this.dismiss();
                    guideFinisher.dismiss();

                    // The flag is written with commit, which writes synchronously before
                    // completeListener is told.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isGuidedDialog", true);
                    edit.commit();

                    if (completeListener != null) completeListener.onComplete();
                    return;
                }
                // Each screen moves the window 45 dp lower: tap 1 puts it at (150, 95) dp and tap
                // 2 at (150, 140) dp from the top-right corner.
                setWindowPosition(150, 50 + stepCount * 45);
                switch (stepCount) {
                    case 1:
                        tv1.setText(context.getResources().getString(R.string.turn_on));
                        tv2.setText(context.getResources().getString(R.string.phone_conference));
                        tv3.setText(context.getResources().getString(R.string.discuss));
                        break;
                    case 2:
                        tv1.setText(context.getResources().getString(R.string.invite_friends));
                        tv2.setText(context.getResources().getString(R.string.register));
                        tv3.setText(context.getResources().getString(R.string.assistant));
                        break;
                }
            }
        }
    };


    /**
     * Places a step-1 dialog so its right edge lines up with the anchor's right edge and its top
     * sits at the anchor's vertical center. For example, an anchor at screen x 100 and y 500,
     * width 200, height 80, with a measured content width of 150, gives lp.x = 100 + 200 - 150 =
     * 150 and lp.y = 540.
     */
    public void showAtView(View view) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        int y1 = y + height / 2;

        // rl is measured unconstrained to learn its natural width before the window is positioned.
        rl.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int popupWidth = rl.getMeasuredWidth();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = x + width - popupWidth;
        lp.y = y1;
        lp.alpha = 0.7f;    //设置背景的透明度

        dialogWindow.setAttributes(lp);

    }

}
