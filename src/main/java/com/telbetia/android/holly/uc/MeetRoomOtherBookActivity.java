/*
 * Shows read-only details of a meeting room booking made by someone else and lets the user open
 * the booker's member page. initData reads the booking from the "meetRoomBook" extra and looks up
 * its creator through MemberDao. It builds five rows (room, date, time span, topic, booker), adds
 * a footer with a single visible button, and hands the rows to a list adapter. Back closes the
 * screen, and the footer button opens MemberDetailActivity for the creator.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.FuncItem;
import com.telbetia.android.resource.MeetRoomBook;
import com.telbetia.android.resource.Member;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolderAdapter;
import adapter.ViewHolder;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室其他人预定
 */
public class MeetRoomOtherBookActivity extends UcBaseActivity {
	
	private MeetRoomBook meetRoomBook;  // 会议室预定信息
	private Member createUser;  //创建会议人

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		
		this.initData();
	}
	
	private void initData(){
		
		this.meetRoomBook = (MeetRoomBook) this.getIntent().getSerializableExtra("meetRoomBook");
		
		// Looked up once and reused for both the booker's display name row and the contact
		// button's member id.
		this.createUser = new MemberDao(this.getApplicationContext()).getMemberById(this.meetRoomBook.getCreate_user());
		
		List<FuncItem> list = new ArrayList<FuncItem>();
		
		// All rows use type 0, so the adapter shows neither the arrow nor the switch for them.
		list.add(new FuncItem(0, this.getResources().getString(R.string.meettingRoom), this.meetRoomBook.getMeetRoomName()));
		list.add(new FuncItem(0, this.getResources().getString(R.string.reservation_date), this.meetRoomBook.getDate()));
		// Every occurrence of the booking date plus a space is removed from both times, so entries
		// of that form leave only clock times joined as in "09:00--10:30".
		list.add(new FuncItem(0, this.getResources().getString(R.string.meeting_time), 
				this.meetRoomBook.getBeginTime().replace(this.meetRoomBook.getDate()+" ", "") 
				+ "--" 
				+ this.meetRoomBook.getEndTime().replace(this.meetRoomBook.getDate()+" ", "")));
		list.add(new FuncItem(0, this.getResources().getString(R.string.meeting_topic), this.meetRoomBook.getRemark()));
		list.add(new FuncItem(0, this.getResources().getString(R.string.reservation_person), this.createUser.getDisplayname()));
		
		View layout_title = this.findViewById(R.id.publicTitle);  //title
		
		//标题栏
		LinearLayout img_title_back = (LinearLayout) layout_title.findViewById(R.id.img_pb_title_back);
		TextView title = (TextView) layout_title.findViewById(R.id.tv_title);
		
		img_title_back.setVisibility(View.VISIBLE);  //返回键显示	
		title.setText(this.meetRoomBook.getMeetRoomName());  //会议室名
		
		ListView memberDetailList = (ListView) this.findViewById(R.id.member_detail_list);
		
		// Inflated without a parent; of its three buttons only the first is shown, relabelled as
		// contacting the booker.
		View footerView = View.inflate(this, R.layout.footer_details, null);
        Button bt_details_1 = (Button) footerView.findViewById(R.id.bt_details_1);
        Button bt_details_2 = (Button) footerView.findViewById(R.id.bt_details_2);
        Button bt_details_3 = (Button) footerView.findViewById(R.id.bt_details_3);
        bt_details_1.setText(this.getResources().getString(R.string.contact_reservation_person));
        bt_details_1.setVisibility(View.VISIBLE);
        bt_details_2.setVisibility(View.GONE);
        bt_details_3.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        memberDetailList.addFooterView(footerView);
        
        MeetRoomBookListAdapter adapter = new MeetRoomBookListAdapter(this,list,R.layout.member_list_item);
        memberDetailList.setAdapter(adapter);
        
        MeetRoomClickListener listener = new MeetRoomClickListener();
        
        img_title_back.setOnClickListener(listener);
        bt_details_1.setOnClickListener(listener);
    }
	
	/**
	 * 列表适配器
	 *
	 */
	private class MeetRoomBookListAdapter extends ViewHolderAdapter<FuncItem>{

		public MeetRoomBookListAdapter(Context context, List<FuncItem> data, int resId) {
			super(context, data, resId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, FuncItem item) {
			
			// Binds one row: the title comes from getNameString and the value from getDescString.
			TextView nameTv = (TextView) holder.findView(R.id.titleTv);
	        TextView descTv = (TextView) holder.findView(R.id.descTv);
	        ImageView arrowImg = (ImageView) holder.findView(R.id.arrowImg);
	        ImageView switch_img = (ImageView) holder.findView(R.id.switch_img);
	        
	        nameTv.setText(item.getNameString());
	        descTv.setText(item.getDescString());
	        
	        // Type 1 shows the arrow; type 2 shows the switch with image kaiqi for switchType 0
	        // and guanbi for 1. Other types leave both images as the layout defines them.
	        if (item.getType() == 1) {
	            arrowImg.setVisibility(View.VISIBLE);
	        } else if (item.getType() == 2) {
	            switch_img.setVisibility(View.VISIBLE);
	            if (item.getSwitchType() == 0) {
	            	switch_img.setImageResource(R.drawable.kaiqi);
	            } else if (item.getSwitchType() == 1) {
	            	switch_img.setImageResource(R.drawable.guanbi);
	            }
	        }
			
		
			
		}
		
	}
	
	/**
	 * 点击监听事件
	 *
	 */
	private class MeetRoomClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.img_pb_title_back:  // 返回按钮
				MeetRoomOtherBookActivity.this.finish();
				break;
				
				
			case R.id.bt_details_1:  //联系预定人
				// The creator's userid is passed under the "memberId" key that the detail screen
				// is opened with.
				MeetRoomOtherBookActivity.this.startActivity(new Intent(MeetRoomOtherBookActivity.this, MemberDetailActivity.class)
				.putExtra("memberId", MeetRoomOtherBookActivity.this.createUser.getUserid()));
				
				break;

			default:
				break;
			}
			
		}
		
	}
	

}
