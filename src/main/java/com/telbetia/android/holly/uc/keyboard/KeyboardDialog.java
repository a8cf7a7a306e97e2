/*
 * Shows a 3-column phone keypad (1 to 9, *, 0, #) in a RecyclerView inside a dialog. Tapping a key
 * passes that key's character to the SipManager singleton's sendDtmf. The keys array is both the
 * adapter's data and the lookup table for clicks, so a tapped position maps straight to its
 * character.
 */
package com.telbetia.android.holly.uc.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.GridDividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class KeyboardDialog extends Dialog {
    /**
     * The array order sets the layout. With three columns the rows read 1 2 3, 4 5 6, 7 8 9, * 0
     * #. Changing the array changes both what is shown and what is sent.
     */
    private String[] keys =
            new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};


    public KeyboardDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoTitleAndBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keyboard);

        // 列表初始化
        RecyclerView recyclerView_keyBoardDialog =
                findViewById(R.id.recyclerView_keyBoardDialog);
        // A vertical grid with 3 spans, not reversed, so position 0 sits at the top left.
        recyclerView_keyBoardDialog
                .setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL,
                        false));
        // The dividers are transparent, so they only add spacing: 20 dp and 5 dp converted to
        // pixels with the application context.
        recyclerView_keyBoardDialog
                .addItemDecoration(new GridDividerItemDecoration(CommonUtils.getColor(R.color.transparent),
                        CommonUtils.dpToPx(CommonUtils.getContext(), 20),
                        CommonUtils.dpToPx(CommonUtils.getContext(), 5)));
        // Arrays.asList is backed by keys, so the list shown and the array used for clicks always
        // agree.
        final SingleTypeAdapter<String> adapter = new KeyboardAdapter(CommonUtils.getContext(),
                R.layout.item_phonenum, Arrays.asList(keys));
        // Position i sends keys[i]. For example, the eleventh cell (position 10) sends "0" and
        // position 11 sends "#".
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 发送dtmf数据
                SipManager.getInstance(CommonUtils.getContext()).sendDtmf(keys[position]);
            }
        });
        recyclerView_keyBoardDialog.setAdapter(adapter);

        // A cancelable dialog can be closed with the back key.
        this.setCancelable(true);
    }

    /**
     * Binds each key string to the single text view in item_phonenum.
     */
    private class KeyboardAdapter extends SingleTypeAdapter<String> {

        public KeyboardAdapter(Context context, int resLayoutId, List<String> list) {
            super(context, resLayoutId, list);
        }

        @Override
        public void convert(CommonViewHolder2 holder, String s, int position) {
            TextView tv_num_item_phoneNum = (TextView) holder.getView(R.id.tv_num_item_phoneNum);
            tv_num_item_phoneNum.setText(s);
        }
    }
}
