/*
 * Draws one meeting room's bookings as a 40 dp horizontal row of coloured blocks, each followed by
 * a thin divider. addBookViews turns each MeetRoomBook into a block whose width comes from its
 * count and whose colour comes from its type: 0 bookable, 1 unavailable, 2 booked. Tapping a block
 * opens the screen for that type. The public constructor sizes the row and fills it in one pass,
 * and no other method adds blocks, so new data needs a new bar.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.MeetRoomOtherBookActivity;
import com.telbetia.android.holly.uc.MeettingRoomBookActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.MeetRoomBook;
import com.telbetia.android.resource.ReserveMeetRoomArea;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

/**
 * 单个会议室的时间条
 *
 */
public class MeetRoomTimeBar extends LinearLayout{

	// 两个预订项之间的分割线宽度
	private int dividerWidth = CommonUtils.dpToPxRounded(1);

	// 单个时间条所占宽度
	private int unitWidth = 50;

	private MeetRoomTimeBar(Context context) {
		super(context);
	}

	private void addBookViews(List<MeetRoomBook> books,ReserveMeetRoomArea area) {
		// 0 可预约、 1 不可预约 、2 预约
		for (int i = 0; i < books.size(); i++) {
			final MeetRoomBook book = books.get(i);

			TextView tv = new TextView(CommonUtils.getContext());

			// Example: a count of 2 with a dividerWidth of 3 px gives (2*50-1)*3 = 297 px, so
			// widths scale with dividerWidth, which depends on screen density.
			int width = (book.getCount() * unitWidth - 1) * dividerWidth;

			tv.setLayoutParams(new LayoutParams(width,LayoutParams.MATCH_PARENT));
			tv.setText(book.getRemark());
			tv.setTextColor(CommonUtils.getColor(R.color.white));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setOnClickListener(new BookClickListener(book, area));

			View divider  = new View(CommonUtils.getContext());
			divider.setLayoutParams(new LayoutParams(dividerWidth,LayoutParams.MATCH_PARENT));
			// Dividers start dark grey, and the branches below repaint them only for the last
			// block and for bookable blocks.
			divider.setBackgroundColor(CommonUtils.getColor(R.color.XXXDeepGrey));

			// The last block's divider takes the block's own colour, so the row ends without a
			// grey line.
			if (i == books.size() - 1) {
				if (book.getType() == 0) {
					// 可预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.white));
					divider.setBackgroundColor(CommonUtils.getColor(R.color.white));
				}else if(book.getType() == 1){
					// 不可预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.LightGrey));
					divider.setBackgroundColor(CommonUtils.getColor(R.color.LightGrey));
				}else if(book.getType() == 2){
					// 已预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.green));
					divider.setBackgroundColor(CommonUtils.getColor(R.color.green));
				}

			} else {
				if (book.getType() == 0) {
					// 可预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.white));
					// Between two bookable blocks the divider turns white so they read as one
					// span, unless this block's function is 1 or the next block is not bookable.
					// Types 1 and 2 keep the grey divider, and types outside 0 to 2 get no
					// background.
					if(book.getFunction() == 1 || books.get(i + 1).getType() != 0){
						divider.setBackgroundColor(CommonUtils.getColor(R.color.XXXDeepGrey));
					}else{
						divider.setBackgroundColor(CommonUtils.getColor(R.color.white));
					}
				}else if(book.getType() == 1){
					// 不可预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.LightGrey));
				}else if(book.getType() == 2){
					// 预约
					tv.setBackgroundColor(CommonUtils.getColor(R.color.green));
				}
			}
			
			addView(tv);
			addView(divider);
		}
	}

	public MeetRoomTimeBar(Context context, ReserveMeetRoomArea area, List<MeetRoomBook> books) {
		this(context);
		// AbsListView.LayoutParams fit the bar as a row of a list view, 40 dp high.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(40));
		setLayoutParams(params);
		setOrientation(HORIZONTAL);

		addBookViews(books, area);
	}

	/**
	 * Holds its own book and area, so each block opens the screen for its own booking.
	 */
	private class BookClickListener implements OnClickListener {
		private MeetRoomBook book;
		private ReserveMeetRoomArea area;

		public BookClickListener(MeetRoomBook book,ReserveMeetRoomArea area) {
			this.book = book;
			this.area = area;
		}

		@Override
		public void onClick(View arg0) {
	           int type = book.getType();
	            Context context = CommonUtils.getContext();
	            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
	            // Activity. Type 1 passes only the booking; types 0 and 2 also pass the area, plus
	            // a type extra of 0 or 1.
	            if(type == 0){
	                // 可预约，跳转可预约流程
	                context.startActivity(new Intent(context, MeettingRoomBookActivity.class).putExtra("type", 0).putExtra("meetRoomBook", book).putExtra("meetRoomArea",area).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	            }else if(type == 1){
	                // 不可预约
	                context.startActivity(new Intent(context, MeetRoomOtherBookActivity.class).putExtra("meetRoomBook",book).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	            }else if(type == 2){
	                context.startActivity(new Intent(context, MeettingRoomBookActivity.class).putExtra("type", 1).putExtra("meetRoomBook",book).putExtra("meetRoomArea",area).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	            }
		}
		
	}
}
