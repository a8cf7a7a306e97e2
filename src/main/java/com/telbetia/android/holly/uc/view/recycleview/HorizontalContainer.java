/*
 * A horizontal RecyclerView of Member items, each shown as a picture and display name, built with
 * a SingleTypeAdapter over the list this view holds. Members are added at the end through the
 * adapter, replaced in bulk by setMembers, and removed either by removeMember or by tapping a
 * member's picture. getMemberIds and getMembers read that same list.
 */
package com.telbetia.android.holly.uc.view.recycleview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.FileTransferManager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalContainer extends RecyclerView {
    private HorizontalContainer.MemberAdapter adapter;
    private List<Member> members;
    private Context context;

    public HorizontalContainer(Context context) {
        super(context);
        init(context);
    }

    public HorizontalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called by both constructors, so the layout manager and adapter exist before any public
     * method is used.
     */
    private void init(Context context) {
        this.members = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.setLayoutManager(layoutManager);
        this.adapter = new HorizontalContainer.MemberAdapter(context, R.layout.item_horizonscrollcontainer, this.members);
        this.setAdapter(adapter);
    }

    public void addMember(Member member) {
        this.adapter.addItem(member, this.adapter.getItemCount());
        // Scrolls to the last position so the member just added is visible.
        scrollToPosition(this.adapter.getItemCount() - 1);
    }

    public Member getMember(int index) {
        return this.members.get(index);
    }

    public void setMembers(List<Member> members) {
        // The list is changed in place and the adapter is only notified, so this relies on the
        // adapter reading the list passed to it in init.
        this.members.clear();
        this.members.addAll(members);
        this.adapter.notifyDataSetChanged();

    }

    public void removeMember(Member member) {
        // Located by equals, so the first equal member is the one removed.
        int index = this.members.indexOf(member);
        this.adapter.removeItem(index);
    }

    public ArrayList<String> getMemberIds() {
        ArrayList<String> memberIds = new ArrayList<>();
        // Ids come out in display order, duplicates included.
        for (Member m : this.members) {
            memberIds.add(m.getUserid());
        }

        return memberIds;
    }

    public List<Member> getMembers() {
        // Returns the live list, so changes made through it skip the adapter's notifications.
        return this.members;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.adapter.setOnItemClickListener(listener);
    }

    private class MemberAdapter extends SingleTypeAdapter<Member> {
        public MemberAdapter(Context context, int layoutResID, List<Member> datas) {
            super(context, layoutResID, datas);
        }

        @Override
        public void convert(final CommonViewHolder2 holder, final Member member, int position) {
            holder.setImage(HorizontalContainer.this.getContext(), R.id.img_item_horizonScollContain, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())));
            holder.setText(R.id.tv_item_horizonScollContain, member.getDisplayname());
            // Tapping the picture removes this member from the row.
            holder.getView(R.id.img_item_horizonScollContain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HorizontalContainer.this.removeMember(member);
                }
            });
        }
    }
}
