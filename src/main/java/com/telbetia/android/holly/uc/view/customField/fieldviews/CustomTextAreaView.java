/*
 * Renders a multi-line text field for a custom form and writes every edit back into
 * CustomFieldData as both its content and its field value. The starting text is the content when
 * it is non-empty, and the field value otherwise. A length limit other than -1 installs a
 * LengthFilter and shows a typed/max counter; -1 leaves input unlimited and hides the counter.
 * When the field has pre-filled labels, a grid of them is shown. Tapping a label inserts its full
 * text at the cursor, after first checking it against the limit.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.widget.MGridView;

import java.util.List;
import java.util.Map;

public class CustomTextAreaView extends LinearLayout {
    private CustomFieldData fieldData;

    public CustomTextAreaView(Context context, CustomFieldData fieldData) {
        super(context);
        this.fieldData = fieldData;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_textarea, this);

        TextView tv_mustTitle = view.findViewById(R.id.tv_mustTitle_customTextArea);
        TextView tv_title = view.findViewById(R.id.tv_title_customTextArea);
        LinearLayout ll_content = view.findViewById(R.id.ll_content_customTextArea);
        EditText et_content = view.findViewById(R.id.et_content_customTextArea);
        TextView tv_num = view.findViewById(R.id.tv_num_customTextArea);
        // Cast to MGridView but held as a GridView, because only GridView methods are used below.
        GridView tagGd = (MGridView) view.findViewById(R.id.tag_gd);

        view.setPadding(fieldData.getPaddingLeft(),fieldData.getPaddingTop(),fieldData.getPaddingRight(),fieldData.getPaddingBottom());

        tv_mustTitle.setVisibility(fieldData.getIsNeed()?VISIBLE:INVISIBLE);
        tv_title.setText(fieldData.getFieldName());
        et_content.setHint(fieldData.getFieldTip());
        String content;
        // Content takes precedence over the field value when choosing the starting text.
        if (!TextUtils.isEmpty(fieldData.getContent())) {
            content = fieldData.getContent();
        } else {
            content = fieldData.getFieldValue();
        }
        et_content.setText(content);
        // Places the cursor after the last character of the starting text.
        et_content.setSelection(content.length());
        if (fieldData.getTextAreaMaxNum()!=-1) {
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldData.getTextAreaMaxNum())});
        }
        // Counter shows length over limit, e.g. 12/200; it is hidden just below when the limit is
        // -1.
        tv_num.setText(content.length()+"/"+fieldData.getTextAreaMaxNum());
        tv_num.setVisibility(fieldData.getTextAreaMaxNum()==-1?GONE:VISIBLE);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Content and field value are set equal after every change, including text
                // inserted from a tapped label.
                fieldData.setContent(editable.toString());
                fieldData.setFieldValue(fieldData.getContent());
                // Length is read from the editable, which the LengthFilter keeps at or under the
                // limit.
                tv_num.setText(editable.length() + "/" + fieldData.getTextAreaMaxNum());
            }
        });
        // Read-only fields are disabled and greyed, and the label tap handler below refuses to
        // insert.
        if (!fieldData.getIsEdit()){
            ll_content.setBackgroundResource(R.drawable.frame_unenable_holly);
            et_content.setEnabled(false);
            et_content.setTextColor(Color.parseColor("#c0c4cc"));
        }

        // Each pre-filled entry is a map: labelName is shown in the grid, and fullContent is what
        // gets inserted.
        if (fieldData.getPreFilledLabel().size()>0){
            tagGd.setVisibility(VISIBLE);
            TagItemAdapter adapter = new TagItemAdapter(context, fieldData.getPreFilledLabel(), R.layout.grid_item_tag);
            tagGd.setAdapter(adapter);
            tagGd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!fieldData.getIsEdit()) {
                        return;
                    }
                    Editable editable = et_content.getText();  //获得文本编辑控件的Edit对象
                    String content = fieldData.getPreFilledLabel().get(position).get("fullContent");
                    // getSelectionStart gives -1 when the editor has no cursor position.
                    int index = et_content.getSelectionStart();
                    int length = editable.toString().length();
                    length += content.length();
                    // The limit is checked before the newline is added; with a limit of 100, 90
                    // characters typed and a 12-character label, 102 > 100 shows a toast and
                    // nothing is inserted.
                    if(fieldData.getTextAreaMaxNum() != -1 && length > fieldData.getTextAreaMaxNum()) {
                        CommonUtils.showShortToast(getResources().getString(R.string.exceed_max_length));
                        return;
                    }
                    //未正好达到最大长度时追加换行
                    if(length != fieldData.getTextAreaMaxNum()) {
                        // With the same 90 characters, a 10-character label reaches exactly 100
                        // and gets no newline; an 8-character label reaches 98, gets a newline,
                        // and ends at 99.
                        content = content + "\n";
                    }
                    if(index != -1) {
                        // Inserting into the Editable fires the TextWatcher, which copies the new
                        // text into the field data.
                        editable.insert(index, content);
                        // The cursor moves to just after the inserted text, so repeated taps
                        // insert in tap order.
                        et_content.setSelection(index + content.length());
                    } else {
                        // With no cursor position, the label is appended to the end of the current
                        // text.
                        content = editable.toString() + content;
                        et_content.setText(content);
                    }

                }
            });
            adapter.notifyDataSetChanged();
        }else {
            tagGd.setVisibility(GONE);
        }
    }

    /**
     * Grid adapter that shows only each map's labelName in the item text view.
     */
    private class TagItemAdapter extends ViewHolderAdapter<Map<String,String>>{

        public TagItemAdapter(Context context, List<Map<String, String>> list, int itemlayoutId) {
            super(context, list, itemlayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Map<String, String> item) {
            TextView tagTv = (TextView) holder.findView(R.id.tv_tag_item);
            tagTv.setText(item.get("labelName"));
        }
    }

}
