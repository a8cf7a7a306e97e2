/*
 * Turns the popup's chosen chain of linkage sources into the field's value. The names become the
 * display text and the ids become the value list, and then the text and delete icon held by the
 * click listener are updated.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.text.TextUtils;
import android.view.View;

import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;

import java.util.ArrayList;
import java.util.List;

class LinkageSelectListener implements LinkagePopup.SelectCallback {

    final LinkageClickListener clickListener;

    LinkageSelectListener(LinkageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelected(List<LinkageSource> selects) {
        List<String> guids = new ArrayList<>();
        String content = "";
        // For example, choosing A then B builds content "A>B>" and ids [idA, idB], and the
        // trailing ">" is cut off below. An empty selection leaves content empty and skips the
        // cut.
        for (LinkageSource source : selects) {
            content += (source.getName() + ">");
            guids.add(source.get_id());
        }
        clickListener.linkageField.fieldData.setContent(TextUtils.isEmpty(content) ? "" : content.substring(0, content.length() - 1));
        clickListener.linkageField.fieldData.getFieldValueList().clear();
        clickListener.linkageField.fieldData.getFieldValueList().addAll(guids);
        clickListener.contentView.setText(clickListener.linkageField.fieldData.getContent());
        // Only emptiness is checked here. Editability needs no check, because the popup opens only
        // for editable fields.
        clickListener.deleteIcon.setVisibility(TextUtils.isEmpty(clickListener.linkageField.fieldData.getContent()) ? View.GONE : View.VISIBLE);
    }
}
