/*
 * Shows a bottom popup with one row per string plus a cancel button. initView builds the content
 * once, from either constructor. Tapping a row reports its index to the listener, if one is set,
 * and then closes the popup. While the popup is shown through showAtLocation, the host activity's
 * window is dimmed to 0.7 alpha, and dismiss sets it back to 1, so these two overrides must stay
 * paired.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

/**
 * 底部功能选项弹出窗口
 *
 */
public class BottomFunctionPopup extends PopupWindow{

	/**
	 * Used only to reach the window whose alpha is changed.
	 */
	private Activity activity;
	private List<String> items;
	private ItemSelectListener listener;

	public BottomFunctionPopup(Activity activity,List<String> items,ItemSelectListener listener) {
		super();
		this.activity = activity;
		this.items = items;
		this.listener = listener;
		initView();
	}

	/**
	 * Leaves the listener null, so row taps only dismiss until setItemSelectListener supplies one.
	 */
	public BottomFunctionPopup(Activity activity, List<String> items) {
		super();
		this.activity = activity;
		this.items = items;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(CommonUtils.getContext(), R.layout.popupwindow_bottomfunction, null);
		ListView listView = (ListView) contentView.findViewById(R.id.mListView_bottomFunctionPopupwindow);
		Button btCancel = (Button) contentView.findViewById(R.id.bt_cancel);

		BottomFunctionAdapter adapter = new BottomFunctionAdapter(CommonUtils.getContext(), items, R.layout.item_tv_45_blue);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null){
					// position is the row index in items; for example, tapping the third string
					// reports 2.
					listener.onItemSelected(position);
				}
				// Dismisses even when no listener is set, and this restores the activity's alpha
				// through the override below.
				dismiss();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(contentView);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup; each of those routes goes through dismiss and so restores the alpha.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.pop_animation);
	}

	public interface ItemSelectListener{
		void onItemSelected(int position);
	}

	public void setItemSelectListener(ItemSelectListener listener){
		this.listener = listener;
	}

	private class BottomFunctionAdapter extends ViewHolderAdapter<String> {
		public BottomFunctionAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, String item) {
			((TextView)holder.findView(R.id.tv_item_45_blue)).setText(item);
		}
	}

	private void setWindowAlpha(float alpha){
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.setAttributes(lp);
	}

	@Override
	public void dismiss() {
		setWindowAlpha(1f);
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only this show method dims the window; the other PopupWindow show methods leave the
		// window alpha unchanged.
		setWindowAlpha(0.7f);
		super.showAtLocation(parent, gravity, x, y);
	}

}
