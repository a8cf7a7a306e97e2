/*
 * Shows the members held by a custom field as a horizontal row of avatars with names, and lets an
 * editable field drop members by tapping them. Choosing members is handed to the
 * CustomFieldAdapter through onRequiredChanged. An observer on the field refreshes the adapter
 * when onMembersChanged fires. It is registered in the constructor and again on each attach, and
 * unregistered on detach. When the field is not editable, the select button and delete icons are
 * hidden, taps do nothing and a disabled frame is drawn.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.RecyclerViewEmptySupport;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

public class MemberFieldView extends LinearLayout {
    private CustomFieldAdapter listener;
    private CustomFieldData customField;
    private MemberAdapter adapter;
    /**
     * The observer is registered before initView runs, so adapter is still null at that moment and
     * is assigned right after.
     */
    public MemberFieldView(final Context context, CustomFieldData customField, CustomFieldAdapter listener) {
        super(context);
        this.customField = customField;
        this.listener = listener;
        customField.registObserver(new MemberObserver());
        initView(context);
    }

    /**
     * Handles only member changes, redrawing the list from the adapter's items.
     */
    private class MemberObserver extends CustomFieldObserver{
        @Override
        public void onMembersChanged(){
            adapter.notifyDataChanged();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view;
        view = inflate.inflate(R.layout.custom_member, this);

        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customMember);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customMember);
        TextView tv_select = (TextView) view.findViewById(R.id.tv_select_customMember);
        RelativeLayout ll_content = (RelativeLayout) view.findViewById(R.id.rl_content_customMember);
        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerView_customMember);

        view.setPadding(customField.getPaddingLeft(), customField.getPaddingTop(), customField.getPaddingRight(), customField.getPaddingBottom());
        // GONE here removes the required marker's space when the field is optional.
        mustTitle.setVisibility(customField.getIsNeed() ? VISIBLE : GONE);
        title.setText(customField.getFieldName());

        tv_select.setVisibility(customField.getIsEdit() ? VISIBLE : GONE);
        tv_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
                // Hides the keyboard first, then passes the field to the listener's
                // onRequiredChanged; no selection happens inside this view.
                listener.onRequiredChanged(customField);
            }
        });

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(CommonUtils.getContext(),
                LinearLayout.HORIZONTAL, false));
        // The item decoration is a 5 dp transparent divider, which acts as spacing between
        // avatars.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                CommonUtils.getContext(), 0,
                CommonUtils.dpToPx(CommonUtils.getContext(), 5),
                CommonUtils.getColor(R.color.transparent)));
        // The empty view shows the field's tip text at top-left in the hint color.
        View empty = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, recyclerView, false);
        TextView textView = (TextView) empty.findViewById(R.id.tv_empty_top);
        textView.setText(customField.getFieldTip());
        textView.setGravity(Gravity.TOP | Gravity.LEFT);
        textView.setTextColor(CommonUtils.getColor(R.color.hint));
        CommonUtils.setEmptyView(recyclerView, empty, 1);

        adapter = new MemberAdapter(CommonUtils.getContext(), R.layout.item_member_grid_40_delete,customField.getMembers());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                // Read-only fields ignore taps; in edit mode a tap anywhere on an item asks the
                // adapter to remove it, not only a tap on the delete icon.
                if (!customField.getIsEdit()) return;
                adapter.removeItem(position);
            }
        });

        if (!customField.getIsEdit()) {
            ll_content.setBackgroundResource(R.drawable.frame_unenable_holly);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers a fresh observer each time the view is attached, so reattaching after a detach
        // restores updates.
        if (customField != null) customField.registObserver(new MemberObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registObserver calls in the constructor and onAttachedToWindow.
        if (customField != null) {
            customField.unregistObserver();
        }
    }

    /**
     * Binds a Member to its avatar, name and delete icon, keeping its own context for image
     * loading.
     */
    private class MemberAdapter extends SingleTypeAdapter<Member> {
        private Context context2;
        public MemberAdapter(Context context2,int layoutId, List<Member> items) {
            super(context2, layoutId, items);
            this.context2 = context2;
        }

        @Override
        public void convert(CommonViewHolder2 holder, Member item, int position) {
            UserImageView img = holder.findView(R.id.img_item_member_grid_40);
            ImageView img_delete = holder.findView(R.id.img_delete_item_member_grid_40);
            TextView tv = holder.findView(R.id.tv_name_item_member_grid_40);
            // The avatar URL is built by FileTransferManager from the member's picture value.
            img.load(context2, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getPicture())));
            // Delete icons appear only in edit mode, matching the tap-to-remove rule in initView.
            img_delete.setVisibility(customField.getIsEdit() ? VISIBLE : GONE);
            tv.setText(item.getDisplayname());
        }
    }
}
