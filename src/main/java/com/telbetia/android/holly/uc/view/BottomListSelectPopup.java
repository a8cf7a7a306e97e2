/*
 * Presents a full-screen list of strings with a search box, for picking one entry (selectType 0)
 * or several (selectType 1). Each string is wrapped in a ListItem that remembers its index in the
 * source list and its selected flag. allItems keeps every wrapper, and visibleItems holds the ones
 * the adapter shows. Typing, or the keyboard's search action, hands the keyword to a FilterTask on
 * a three-thread pool, and searchSeq lets only the newest search write its result back on the main
 * thread. Picks are reported as source indexes through the IntListCallback: by a row tap in single
 * mode, or by the confirm button in multi mode.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IntListCallback;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统用底部列表选择弹出窗口
 *
 */
public class BottomListSelectPopup extends PopupWindow {

	private Context context;

	private EditText searchInput;
	private ImageView clearButton;

	// 多选 or 单选 0 单选 1 多选
	private int selectType;

	private String title;
	private List<ListItem> allItems;
	private List<ListItem> visibleItems;
	/**
	 * The caller's list is stored as given and edited in place by clicks, so the caller sees every
	 * change and receives this same list object in onIds.
	 */
	private List<Integer> selectedIndexes;
	private MultiSelectAdapter adapter;

	private ExecutorService executor;

	/**
	 * Bumped on the main thread by filterItems and read by worker threads; volatile makes each new
	 * value visible to them, so an outdated task can tell it has been superseded.
	 */
	private volatile int searchSeq;

	private IntListCallback callback;

	/**
	 * Selection lives on these wrappers, and filtering reuses the same objects, so a row ticked
	 * before a search is still ticked when it reappears in the filtered results.
	 */
	private class ListItem {
		// 列表项
		private String text;

		// text ，在源数组中的位置
		private int position;

		// 是否选中
		private boolean selected;

		public ListItem(String text, int position, boolean selected) {
			super();
			this.text = text;
			this.position = position;
			this.selected = selected;
		}

		public int getPosition() {
			return position;
		}

		public String getText() {
			return text;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	public BottomListSelectPopup(Context context, int selectType, String title, List<String> items, List<Integer> selectedIndexes, IntListCallback callback) {
		super();
		this.context = context;
		this.selectType = selectType;
		this.title = title;
		this.selectedIndexes = selectedIndexes;
		this.callback = callback;

		allItems = new ArrayList<ListItem>();
		visibleItems = new ArrayList<ListItem>();

		for (int i = 0; i < items.size(); i++) {
			// Initial selection marks come from selectedIndexes; for example, items ["A","B","C"]
			// with [2] marks only "C".
			allItems.add(new ListItem(items.get(i), i,selectedIndexes.contains(i)));
		}
		visibleItems.addAll(allItems);

		initView(context);

		executor = Executors.newFixedThreadPool(3);
	}

	private void initView(Context context) {
		View contentView = View.inflate(context, R.layout.popupwindow_bottom_listview_select, null);
		RelativeLayout rlMain = (RelativeLayout) contentView.findViewById(R.id.rl_main_BottomListViewSelectPopupwindow);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_BottomListViewSelectPopupwindow);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title_BottomListViewSelectPopupwindow);
		TextView tvComfirm = (TextView) contentView.findViewById(R.id.tv_comfirm_BottomListViewSelectPopupwindow);

		searchInput = (EditText) contentView.findViewById(R.id.et_input_BottomListViewSelectPopupwindow);
		clearButton = (ImageView) contentView.findViewById(R.id.img_delete_BottomListViewSelectPopupwindow);
		ListView lv = (ListView) contentView.findViewById(R.id.mListView_BottomListViewSelectPopupwindow);

		tvTitle.setText(title);

		tvCancel.setVisibility(View.GONE);
		tvComfirm.setVisibility(selectType ==1 ?View.VISIBLE:View.GONE);

		/**
		 * 设置清空按钮的显示与隐藏，并且显示或着隐藏，根据搜索输入框的内容决定。
		 */
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					// 当输入内容为空时，隐藏清除按钮。
					clearButton.setVisibility(View.GONE);
				} else {
					// 当输入内容非空时，显示清除按钮。
					clearButton.setVisibility(View.VISIBLE);
				}

				// Clearing the text also reaches this call, and an empty keyword restores the full
				// list.
				filterItems(s.toString());
			}
		});
		/**
		 * 输入内容之后，点击键盘中的搜索，执行相关搜索功能。
		 */
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Starts another filter even though afterTextChanged already started one; the
					// higher sequence number supersedes the earlier task. Returning false leaves
					// the keyboard's default handling in place.
					filterItems(v.getText().toString());
				}
				return false;
			}
		});

		adapter = new MultiSelectAdapter(context, visibleItems, R.layout.item_multe_select);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered list, so the wrapper's own source position, not
				// this index, is what goes into selectedIndexes.
				ListItem listItem = visibleItems.get(position);
				if(selectType == 0){
					// 单选
					if(callback != null){
						selectedIndexes.clear();
						selectedIndexes.add(listItem.getPosition());

						callback.onIds(selectedIndexes);
						dismiss();
					}
				}else{
					// 多选
					if(listItem.isSelected()){
						// 已经选中，取消
						listItem.setSelected(false);
						// Integer.valueOf makes this remove the value itself; remove(int) would
						// instead drop the element at that index or throw.
						selectedIndexes.remove(Integer.valueOf(listItem.getPosition()));
					}else{
						// 未选中
						listItem.setSelected(true);
						selectedIndexes.add(listItem.getPosition());
					}

					adapter.notifyDataSetChanged();
				}
			}
		});

		ClickHandler clickHandler = new ClickHandler();
		rlMain.setOnClickListener(clickHandler);
		tvCancel.setOnClickListener(clickHandler);
		tvComfirm.setOnClickListener(clickHandler);
		clearButton.setOnClickListener(clickHandler);

		setContentView(contentView);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		// The popup pans with the keyboard, and the host window asks for the keyboard to be hidden
		// when it takes focus; the cast requires context to be an Activity.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private class MultiSelectAdapter extends ViewHolderAdapter<ListItem> {

		public MultiSelectAdapter(Context context, List<ListItem> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, ListItem item) {
			ImageView imgSelect = (ImageView) holder.findView(R.id.img_select_item_multe_select);
			TextView tvName = (TextView) holder.findView(R.id.tv_name_item_multe_select);

			// The tick icon appears only in multi mode, and its image follows the wrapper's
			// selected flag.
			imgSelect.setVisibility(selectType == 1?View.VISIBLE:View.GONE);
			imgSelect.setBackgroundResource(item.isSelected() ? R.drawable.multe_select : R.drawable.multe_unselect);

			// Rows display the text through CommonUtils.toFullWidth, while filtering matches the
			// raw text.
			tvName.setText(CommonUtils.toFullWidth(item.getText()));
		}
	}

	private class ClickHandler implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Taps on the main layout that no child consumes close the popup without reporting
			// anything.
			if(id == R.id.rl_main_BottomListViewSelectPopupwindow){
				dismiss();
			}else if(id == R.id.tv_cancel_BottomListViewSelectPopupwindow){
				dismiss();
			}else if(id == R.id.tv_comfirm_BottomListViewSelectPopupwindow){

				// With nothing selected, the popup stays open and only a toast is shown.
				if(selectedIndexes.size() == 0){
					CommonUtils.showShortToast(context.getResources().getString(R.string.please_select));
					return ;
				}

				if(callback != null){
					callback.onIds(selectedIndexes);
					dismiss();
				}
			}else if(id == R.id.img_delete_BottomListViewSelectPopupwindow){
				// Triggers afterTextChanged, which hides this button and refills the list with
				// every item.
				searchInput.setText("");
			}
		}
	}

	/**
	 * 搜索过滤
     */
	private void filterItems(String keyword){

		// Pre-increment gives each request a unique, increasing number; for example, three quick
		// keystrokes produce 1, 2 and 3, and only task 3 publishes.
		int seq = ++searchSeq;

		executor.execute(new FilterTask(keyword,seq));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Each caller builds a new popup per pick, so its filter threads end with it.
		executor.shutdown();
	}

	// 过滤、搜索任务
	private class FilterTask implements Runnable{

		private String keyword;
		private int seq;

		public FilterTask(String keyword, int seq) {
			super();
			this.keyword = keyword;
			this.seq = seq;
		}

		@Override
		public void run() {

			final List<ListItem> results = new ArrayList<ListItem>();

			if(TextUtils.isEmpty(keyword)){
				results.addAll(allItems);
			}else{
				for(ListItem item : allItems){
					// Matching is a case-sensitive substring test, so "app" matches "apple pie"
					// but not "Apple".
					if(item.getText().contains(keyword)){
						results.add(item);
					}
				}
			}

			// Returning here skips posting a result that a newer search will replace anyway.
			if(seq != searchSeq){
				return ;
			}

			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because a newer search may have started
					// while this runnable waited in the queue.
					if(seq != searchSeq){
						return ;
					}
					// visibleItems is the object passed to the adapter at construction, so it is
					// refilled in place rather than reassigned.
					visibleItems.clear();
					visibleItems.addAll(results);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

}
