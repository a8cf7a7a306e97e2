/*
 * Shows a two-button confirmation dialog. The constructor only stores the title, message, button
 * labels and listener, and onCreate inflates the layout and copies them into its views. Each
 * button click is passed to the DialogListener together with this dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caltavex.sdk.R;

import app.dialog.DialogListener;

// 无标题自定义dialog
public class ConfirmDialog extends Dialog{

    /**
     * These are read only when initViews runs, so assigning these public fields after the dialog
     * is created leaves the shown text unchanged.
     */
    public String titleText;
    public String contentText;
    public String leftButtonText;// 左边按钮
    public String rightButtonText;// 右边按钮
    public DialogListener listener;

    public ConfirmDialog(@NonNull Context context, String title,String content,String leftBtn,String rightBtn,
                         DialogListener listener) {
        super(context,R.style.CaltaVex_NoTitleDialog);
        titleText = title;
        contentText = content;
        leftButtonText = leftBtn;
        rightButtonText = rightBtn;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since each findViewById there searches it; an
        // id missing from the layout returns null and the following setText throws.
        setContentView(R.layout.dialog_comfirm);
        initViews();
    }

    public final void initViews(){
        TextView title = (TextView)findViewById(R.id.tv_title_ComfirmDialog);
        TextView content = (TextView)findViewById(R.id.tv_content_ComfirmDialog);
        TextView leftBtn = (TextView)findViewById(R.id.tv_leftButton_ComfirmDialog);
        TextView rightBtn = (TextView)findViewById(R.id.tv_rightButton_ComfirmDialog);
        // A null string shows as empty text.
        title.setText(titleText);
        content.setText(contentText);
        leftBtn.setText(leftButtonText);
        rightBtn.setText(rightButtonText);

        // The left button reports through onLeftButtonClick and the right through onRightButtonClick.
        // Neither click closes the dialog itself, and nothing is sent when the listener is null.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so replacing it after the dialog is
                // shown still takes effect.
                if(listener != null){
                    listener.onLeftButtonClick(ConfirmDialog.this);
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRightButtonClick(ConfirmDialog.this);
                }
            }
        });
    }
}
