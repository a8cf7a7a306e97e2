/*
 * Shows the user's work order approvals as a paged, pull-to-refresh list with a row of type tabs,
 * a state filter grid and a search box. Each filter control writes its choice into a
 * package-private field and then starts a refresh. ApprovalRefreshListener reads those fields into
 * every query, and the response tasks update approvals, pageIndex and the adapter on the main
 * thread. Tapping a row opens the detail screen with request code 98, and an OK result on return
 * refreshes the list.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Item;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetApproval;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkSheetApprovalListActivity extends UcBaseActivity {

	/**
	 * Set in initData before the first refresh; its account and id go into every query.
	 */
	UserInfo userInfo;
	/**
	 * Backing list shared with approvalAdapter: refresh tasks clear and refill it, load-more tasks
	 * append to it, and row clicks index into it.
	 */
	List<WorkSheetApproval> approvals;
	private List<Item> approvalTypes; //0：我发起的，1：待我审批的,2:所有审批
	/**
	 * Options for the state grid in the order all (-1), approved (1), under review (0); the first
	 * is selected at start.
	 */
	private List<Item> approvalStates;
	int approvalType; //0：我发起的，1：待我审批的,2:所有审批
	XRefreshView refreshView;
	WorkSheetApprovalAdapter approvalAdapter;
	private ApprovalTypeAdapter approvalTypeAdapter;
	private ApprovalStateAdapter approvalStateAdapter;
	private EditText filterInput;
	private ImageView otherFilterButton;
	private LinearLayout filterLayout;
	private LinearLayout mainLayout;
	
	// 筛选项
	String keyword = "";
	int stateFilter = -1;// -1:全部，0：未审批,1:已审批
	/**
	 * Sent with every query alongside keyword and stateFilter.
	 */
	String filterOne = "";
	String filterTwo = "";
	String filterThree = "";
	String filterFour = "";
	/**
	 * Page number for the next query: a refresh sends 0 and each successful reply raises it by
	 * one, so load-more requests the page after those already shown.
	 */
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_sheet_approval_list);
		initData();
	}

	/**
	 * Lists and approvalType must be filled before initViews, since the adapters and the
	 * other-filter button's visibility read them.
	 */
	private void initData() {
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		approvals = new ArrayList<>();
		// The type comes from the launching intent and defaults to 2, all approvals, when the
		// extra is absent.
		approvalType = getIntent().getIntExtra("myApproavalType", 2);
		approvalTypes = new ArrayList<>();
		approvalStates = new ArrayList<>();
		// Tab order is all, mine, pending-mine; an item is selected when its value matches the
		// starting type, so a type of 0, 1 or 2 highlights exactly one tab and any other value
		// highlights none.
		approvalTypes.add(new Item(getResources().getString(R.string.All_Approvals),"2",approvalType == 2 ? true : false));
		approvalTypes.add(new Item(getResources().getString(R.string.Initiated_by_Me),"0",approvalType == 0 ? true : false));
		approvalTypes.add(new Item(getResources().getString(R.string.Pending_My_Processing),"1",approvalType == 1 ? true : false));
		approvalStates.add(new Item(getResources().getString(R.string.All),"-1",true));
		approvalStates.add(new Item(getResources().getString(R.string.Approved),"1",false));
		approvalStates.add(new Item(getResources().getString(R.string.Under_Review),"0",false));
		// Views must exist before startRefresh, which calls refreshView.
		initViews();
		startRefresh();
	}
	
	/**
	 * Triggers the view's refresh, which the ApprovalRefreshListener set in initViews answers with
	 * a page-0 query.
	 */
	private void startRefresh(){
		refreshView.startRefresh();
	}

	private void initViews() {
		WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_approval_list));
		View titleLayout = findViewById(R.id.publicTitle);
		LinearLayout backButton = (LinearLayout) findViewById(R.id.img_pb_title_back);
		TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_title);
		backButton.setVisibility(View.VISIBLE);
		tvTitle.setText(getResources().getString(R.string.Work_Order_Approval));
		
		GridView approvalTypeGridview = (GridView) findViewById(R.id.mGridView_myApprovalType_WorkSheetApprovalListActivity);
		mainLayout = (LinearLayout)findViewById(R.id.ll_main_WorkSheetApprovalListActivity);
		filterInput = (EditText)findViewById(R.id.et_fliter_input_WorkSheetApprovalListActivity);
		otherFilterButton = (ImageView)findViewById(R.id.img_fliter_otherFilter_WorkSheetApprovalListActivity);
		refreshView = (XRefreshView)findViewById(R.id.mXRefreshView_WorkSheetApprovalListActivity);
		ListView lv = (ListView) findViewById(R.id.mListView_WorkSheetApprovalListActivity);
		// Type 1 hides the other-filter button, so the state filter panel cannot be opened for
		// that type.
		otherFilterButton.setVisibility(approvalType == 1 ? View.GONE : View.VISIBLE);
		filterLayout = (LinearLayout)findViewById(R.id.ll_filtrate_WorkSheetApprovalListActivity);
		GridView approvalStateGridView = (GridView) findViewById(R.id.mGridView_approvalState_WorkSheetApprovalListActivity);
		View shadowView = findViewById(R.id.view_shadow_WorkSheetApprovalListActivity);
		
		approvalTypeGridview.setAdapter(approvalTypeAdapter = new ApprovalTypeAdapter(this,approvalTypes,R.layout.item_work_approval_type));
		approvalTypeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//判断是否正在下拉刷新
				if(refreshView.g){
					// While the check above holds, the tap only shows a toast and leaves the type
					// and filters unchanged.
					CommonUtils.showShortToast(getResources().getString(R.string.Refreshing_Text));
					return;
				}
				// Clears every tab and then selects the tapped one, so only one tab stays
				// highlighted.
				for (Item approvalType : approvalTypes) {
					approvalType.setIsSelect(false);
				}
				Item clickType = approvalTypes.get(position);
				clickType.setIsSelect(true);
				// The item's value string becomes the numeric type, e.g. the second tab's "0" sets
				// type 0.
				approvalType = Integer.parseInt(clickType.getValue());
				approvalTypeAdapter.notifyDataSetChanged();
				
				// Switching type resets the state filter to -1 and re-selects the first state
				// option to match.
				stateFilter = -1;
				for (int i = 0; i < approvalStates.size(); i++) {
					Item item = approvalStates.get(i);
					if(i == 0){
						item.setIsSelect(true);
					}else{
						item.setIsSelect(false);
					}
				}
				approvalStateAdapter.notifyDataSetChanged();
				// Type 1 also closes the filter panel if it was open, since its toggle button
				// disappears.
				if(approvalType == 1){
					otherFilterButton.setVisibility(View.GONE);
					filterLayout.setVisibility(View.GONE);
					
				}else{
					otherFilterButton.setVisibility(View.VISIBLE);
				}
				refreshView.startRefresh();
				
			}
		});
		
		filterInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 输入法回车事件

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action applies the keyword; other editor actions return false
				// and fall to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 刷新
					keyword = filterInput.getText().toString().trim();
					refreshView.startRefresh();
					return true;
				}

				return false;
			}
		});
		
		// Enables load-more so that reaching the end of the list calls the listener's onLoadMore.
		refreshView.setPullLoadEnable(true);
		View emptyView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.empty_top_tv, lv, false);
		TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
		emptyTv.setText(getResources().getString(R.string.No_Matching_Content_Found));
		// RefreshSuccessTask shows this view through enableEmptyView when a refresh returns no
		// rows.
		refreshView.setEmptyView(emptyView);
		refreshView.setXRefreshViewListener(new ApprovalRefreshListener(this));
		
		lv.setAdapter(approvalAdapter = new WorkSheetApprovalAdapter(this,approvals,R.layout.item_worksheet_approval));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into approvals because the adapter draws that same
				// list.
				WorkSheetApproval approval = approvals.get(position);
				// Request code 98 is matched in onActivityResult, which refreshes the list after
				// the detail screen returns OK.
				startActivityForResult(new Intent(WorkSheetApprovalListActivity.this,WorkSheetDetailActivity.class)
				.putExtra("workSheetId", approval.getSheetId()), 98);
			}
		});
		
		approvalStateGridView.setAdapter(approvalStateAdapter = new ApprovalStateAdapter(this,approvalStates,R.layout.item_worksheet_approval_state));
		approvalStateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < approvalStates.size(); i++) {
					Item item = approvalStates.get(i);
					item.setIsSelect(false);
				}
				approvalStateAdapter.notifyDataSetChanged();
				approvalStates.get(position).setIsSelect(true);
				// Values map to -1 all, 1 approved and 0 under review; e.g. tapping the second
				// cell sets 1.
				stateFilter = Integer.parseInt(approvalStates.get(position).getValue());//审批状态
				// Picking a state closes the filter panel and shows the main layout before
				// refreshing.
				mainLayout.setVisibility(View.VISIBLE);
				filterLayout.setVisibility(View.GONE);
				refreshView.startRefresh();
			}
		});
		
		// One listener serves the back button, the filter toggle and the shadow overlay, branching
		// on view id.
		ActionClickListener listener = new ActionClickListener();
		backButton.setOnClickListener(listener);
		otherFilterButton.setOnClickListener(listener);
		shadowView.setOnClickListener(listener);
	}
	
	private class ActionClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.img_pb_title_back){
				finish();
			}
			// Toggles the filter panel between open and closed without refreshing.
			if(id == R.id.img_fliter_otherFilter_WorkSheetApprovalListActivity){
				if(filterLayout.getVisibility() == View.VISIBLE){
					filterLayout.setVisibility(View.GONE);
				}else{
					filterLayout.setVisibility(View.VISIBLE);
				}
			}else if(id == R.id.view_shadow_WorkSheetApprovalListActivity){
				// Tapping the shadow closes the panel and refreshes with the filters currently
				// set.
				filterLayout.setVisibility(View.GONE);
				refreshView.startRefresh();
			}
		}
		
	}

	/**
	 * Draws one approval row: level badge, process label, state text, sheet number, planned
	 * arrival time and address.
	 */
	class WorkSheetApprovalAdapter extends ViewHolderAdapter<WorkSheetApproval>{

		public WorkSheetApprovalAdapter(Context context, List<WorkSheetApproval> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, WorkSheetApproval t) {
			TextView tvLevel = (TextView)holder.findView(R.id.tv_level_item_worksheet_approval);
			TextView tvTitle = (TextView)holder.findView(R.id.tv_name_item_worksheet_approval);
			TextView tvStatus = (TextView)holder.findView(R.id.tv_status_item_worksheet_approval);
			TextView tvNo = (TextView)holder.findView(R.id.tv_no_item_worksheet_approval);
			TextView tvTime = (TextView)holder.findView(R.id.tv_time_item_worksheet_approval);
			TextView tvLocation = (TextView)holder.findView(R.id.tv_location_item_worksheet_approval);
			TextView approvalState = (TextView)holder.findView(R.id.tv_approvalState_item_worksheet_approval);
			
			tvTitle.setText(t.getTitle());
			
			// level_1 and any unrecognised level both show the green General badge; level_2 is
			// yellow Important and level_3 red Urgent.
			if(t.getLevelId().equals("level_1")){
				tvLevel.setBackgroundResource(R.drawable.shape_rectangle_green);
				tvLevel.setText(getResources().getString(R.string.General));
			}else if(t.getLevelId().equals("level_2")){
				tvLevel.setBackgroundResource(R.drawable.shape_rectangle_yellow);
				tvLevel.setText(getResources().getString(R.string.Important));
			}else if(t.getLevelId().equals("level_3")){
				tvLevel.setBackgroundResource(R.drawable.shape_rectangle_red);
				tvLevel.setText(getResources().getString(R.string.Urgent));
			}else{
				tvLevel.setBackgroundResource(R.drawable.shape_rectangle_green);
				tvLevel.setText(getResources().getString(R.string.General));
			}
			// A process value other than these four sets no status text in this bind.
			if(t.getProcess().equals("appoint") || t.getProcess().equals("reAppoint")){//工单审批
				tvStatus.setText(getResources().getString(R.string.Assignment_Approval));
			}else if(t.getProcess().equals("over") || t.getProcess().equals("receiptOver")){//完成审批
				tvStatus.setText(getResources().getString(R.string.Completion_Approval));
			}
			approvalState.setText(t.getApprovalStateStr());
			tvNo.setText(t.getSheetNo());
			// A planned time of 0 shows a blank; any other value is formatted down to the minute.
			tvTime.setText(t.getPlanArriveTime() != 0 ? CommonUtils.formatTime(t.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
			// Items flagged as overdue show their time in red, others in grey.
			tvTime.setTextColor(CommonUtils.getColor(t.getIsPatOverTime() ? R.color.red : R.color.normalGrey1));
			tvLocation.setText(t.getWholeAddress());
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 98 is the request code used when a row tap opens the detail screen.
		if(requestCode == 98 && resultCode == RESULT_OK){//从工单详情返回，刷新
			refreshView.startRefresh();
		}
	}
	
	/**
	 * Marks the selected type tab with blue text and a visible marker; other tabs get grey text
	 * and a marker that is hidden but still takes its space.
	 */
	private class ApprovalTypeAdapter extends ViewHolderAdapter<Item>{

		public ApprovalTypeAdapter(Context context, List<Item> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, Item t) {
			TextView tvTitle = (TextView)holder.findView(R.id.tv_title_item_work_approval_type);
			View view = holder.findView(R.id.view_select_item_work_approval_type);
			tvTitle.setText(t.getTitle());
			
			tvTitle.setTextColor(CommonUtils.getColor(t.getIsSelect() ? R.color.normalBlue1 : R.color.normalGrey));
			view.setVisibility(t.getIsSelect() ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	
	/**
	 * The selected state chip gets white text on a blue rounded background, the others grey text
	 * on a light grey one.
	 */
	private class ApprovalStateAdapter extends ViewHolderAdapter<Item>{

		public ApprovalStateAdapter(Context context, List<Item> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, Item t) {
			TextView tvTitle = (TextView)holder.findView(R.id.tv_title_item_work_approval_state);
			tvTitle.setText(t.getTitle());
			
			tvTitle.setTextColor(CommonUtils.getColor(t.getIsSelect() ? R.color.white : R.color.normalGrey));
			tvTitle.setBackgroundResource(t.getIsSelect() ? R.drawable.soild_blue1_holly_conners_5 : R.drawable.solid_xlight_grey_corner_5);
		}
		
	}
}
