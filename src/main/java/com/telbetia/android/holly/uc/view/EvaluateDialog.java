/*
 * Rating dialog with five tappable stars, a caption for the chosen level, and a required remark
 * field. onCreate looks up the views, selects the best rating and sets the window width, so
 * setRating cannot run before onCreate has found the views. Tapping a star maps its position to a
 * rating where 0 is best and 4 is worst. Confirm hands the dialog, the rating and the trimmed
 * remark to the listener.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

public class EvaluateDialog extends Dialog {
    private TextView levelText;
    private ImageView star0View, star1View, star2View, star3View, star4View;
    private EditText remarkEdit;
    private Context context;
    private EvaluateListener listener;

    /**
     * The scale runs opposite to the star count: 0 lights all five stars and 4 lights one.
     */
    private int rating = 0;

    /**
     * Stores the context for the string lookups in setRating and the click handler; the views
     * exist only after onCreate runs.
     */
    public EvaluateDialog(@NonNull Context context, EvaluateListener listener) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Resets every star to grey, then lights 5 - rating stars from the left and sets the matching
     * caption. For example, rating 2 lights star0 to star2 and shows neutral. A value outside 0 to
     * 4 leaves all stars grey and the caption unchanged.
     */
    private void setRating(int rating) {
        this.rating = rating;
        star0View.setBackgroundResource(R.drawable.star_grey);
        star1View.setBackgroundResource(R.drawable.star_grey);
        star2View.setBackgroundResource(R.drawable.star_grey);
        star3View.setBackgroundResource(R.drawable.star_grey);
        star4View.setBackgroundResource(R.drawable.star_grey);
        if (rating == 4) {
            star0View.setBackgroundResource(R.drawable.star_yellow);
            levelText.setText(context.getResources().getString(R.string.very_dissatisfied));
        } else if (rating == 3) {
            star0View.setBackgroundResource(R.drawable.star_yellow);
            star1View.setBackgroundResource(R.drawable.star_yellow);
            levelText.setText(context.getResources().getString(R.string.dissatisfied));
        } else if (rating == 2) {
            star0View.setBackgroundResource(R.drawable.star_yellow);
            star1View.setBackgroundResource(R.drawable.star_yellow);
            star2View.setBackgroundResource(R.drawable.star_yellow);
            levelText.setText(context.getResources().getString(R.string.neutral));
        } else if (rating == 1) {
            star0View.setBackgroundResource(R.drawable.star_yellow);
            star1View.setBackgroundResource(R.drawable.star_yellow);
            star2View.setBackgroundResource(R.drawable.star_yellow);
            star3View.setBackgroundResource(R.drawable.star_yellow);
            levelText.setText(context.getResources().getString(R.string.satisfied));
        } else if (rating == 0) {
            star0View.setBackgroundResource(R.drawable.star_yellow);
            star1View.setBackgroundResource(R.drawable.star_yellow);
            star2View.setBackgroundResource(R.drawable.star_yellow);
            star3View.setBackgroundResource(R.drawable.star_yellow);
            star4View.setBackgroundResource(R.drawable.star_yellow);
            levelText.setText(context.getResources().getString(R.string.very_satisfied));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);
        levelText = (TextView) findViewById(R.id.tv_level_evaluateDialog);
        star0View = (ImageView) findViewById(R.id.img_level0_evaluateDialog);
        star1View = (ImageView) findViewById(R.id.img_level1_evaluateDialog);
        star2View = (ImageView) findViewById(R.id.img_level2_evaluateDialog);
        star3View = (ImageView) findViewById(R.id.img_level3_evaluateDialog);
        star4View = (ImageView) findViewById(R.id.img_level4_evaluateDialog);
        remarkEdit = (EditText) findViewById(R.id.et_remark_evaluateDialog);
        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_evaluateDialog);
        Button cancelButton = (Button) findViewById(R.id.bt_cancel_evaluateDialog);

        // The initial state is the best rating, with all five stars lit and very_satisfied shown.
        setRating(0);

        EvaluateClickListener evaluateClickListener = new EvaluateClickListener();
        star0View.setOnClickListener(evaluateClickListener);
        star1View.setOnClickListener(evaluateClickListener);
        star2View.setOnClickListener(evaluateClickListener);
        star3View.setOnClickListener(evaluateClickListener);
        star4View.setOnClickListener(evaluateClickListener);
        comfirmButton.setOnClickListener(evaluateClickListener);
        cancelButton.setOnClickListener(evaluateClickListener);
        // Not cancelable, so the back key does not close the dialog; only the cancel button, or
        // confirm with a remark, does.
        this.setCancelable(false);
        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The division happens first in integer math: a 1080-pixel screen gives 1080 / 7 =
            // 154, times 6 = 924 pixels, slightly under six sevenths.
            lp.width = UCApplication.screenWidth / 7 * 6;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * rating uses the 0-best to 4-worst scale that setRating applies.
     */
    public interface EvaluateListener {
        void onEvaluate(Dialog dialog, int rating, String remarks);
    }

    private class EvaluateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Star index i maps to rating 4 - i, so the leftmost star gives the worst rating.
            switch (v.getId()) {
                case R.id.img_level0_evaluateDialog:
                    setRating(4);
                    break;
                case R.id.img_level1_evaluateDialog:
                    setRating(3);
                    break;
                case R.id.img_level2_evaluateDialog:
                    setRating(2);
                    break;
                case R.id.img_level3_evaluateDialog:
                    setRating(1);
                    break;
                case R.id.img_level4_evaluateDialog:
                    setRating(0);
                    break;
                case R.id.bt_comfirm_evaluateDialog:
                    String remark = remarkEdit.getText().toString().trim();
                    // Blank or whitespace-only remarks are refused with a toast and the dialog
                    // stays open; with no listener set, confirm also leaves the dialog open.
                    if (TextUtils.isEmpty(remark)) {
                        CommonUtils.showShortToast(context.getResources().getString(R.string.enter_feedback));
                    } else if (EvaluateDialog.this.listener != null) {
                        EvaluateDialog.this.listener.onEvaluate(EvaluateDialog.this, rating, remark);
                        EvaluateDialog.this.dismiss();
                    }
                    break;
                case R.id.bt_cancel_evaluateDialog:
                    EvaluateDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }

    }
}
