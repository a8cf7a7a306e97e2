/*
 * Builds a non-cancelable dialog that lists strings and reports which row was picked. Callers fill
 * a Builder with a title, data and listeners, then call onCreate. onCreate inflates the layout,
 * binds the adapter, sizes the window and wires the clicks. A row tap or the cancel text notifies
 * its listener and then dismisses the dialog.
 */
package com.caltavex.pjsipsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.pjsipsdk.R;
import com.caltavex.hollyphonesdk_a.adapter.ListAdapter2;
import com.caltavex.hollyphonesdk_a.adapter.ViewHolder;
import com.caltavex.pjsipsdk.inter.OnFinishListener;
import com.caltavex.pjsipsdk.inter.OnItemSelectListener;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

import java.util.List;

public class ListViewDialog extends Dialog {


	//通过构造器实例化
	public ListViewDialog(Context context) {
		super(context);
	}

	public ListViewDialog(Context context, int themeResId) {
		super(context, themeResId);
	}


	//添加构造器
	public static class Builder {

		/**
		 * Title and data are read when onCreate runs. The two listeners are read from these fields
		 * at click time, so changing them later still affects a dialog already built.
		 */
		private Context context;
		private String title;
		private List<String> datas;
		private OnItemSelectListener listener;
		private OnFinishListener finishListener;


		//构造器实例化Context
		public Builder(Context context) {
			this.context = context;
		}

		//创建一个布局，直接return
		public ListViewDialog onCreate() {
			// Inflated without a parent, so the dialog window width is set by hand below.
			View view = View.inflate(context, R.layout.dialog_listview, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_ListViewDialog);
			ListView mListView = (ListView) view.findViewById(R.id.mListView_ListViewDialogs);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_ListViewDialog);
			tv_title.setText(title);
			mListView.setAdapter(new MyListViewAdapter(context, datas, R.layout.item_tv_40));
			final ListViewDialog dialog = new ListViewDialog(context);
			dialog.setContentView(view);
			// Back presses and outside taps cannot close it; only a row tap or the cancel text
			// dismisses it.
			dialog.setCancelable(false);
			/*
            因为view默认没有宽高,所以需要设置,本例中的控件宽是屏幕的七分之五，高度为wrap_content
             */
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// The integer division happens first, so a 1080px screen gives 1080 / 7 = 154,
				// times 5 = 770 px.
				lp.width = context.getResources().getDisplayMetrics().widthPixels / 7 * 5;
				window.setAttributes(lp);
			}
			//listView子条目的点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// Reports the row position, then dismisses whether or not a listener is
						// set.
						listener.onItemClick(position);
					}
					dialog.dismiss();
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finishListener != null) {
						// Notifies the finish listener if one is set; the dialog is dismissed
						// either way.
						finishListener.onFinish();
					}
					dialog.dismiss();
				}
			});
			return dialog;
		}

		/**
		 * 下面Setter的用法需要注意，设置完之后一定要return this。这样才可连续设置Dialog的属性
		 */
		//listview中显示的数据
		public Builder setDatas(List<String> datas) {
			this.datas = datas;
			return this;
		}

		//取消
		public Builder setOnFinishListener(OnFinishListener finishListener) {
			this.finishListener = finishListener;
			return this;
		}

		//监听
		public Builder setOnItemClickListener(OnItemSelectListener listener) {
			this.listener = listener;
			return this;
		}

		//设置标题
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		//创建单独的适配器，有需要可复用
		private class MyListViewAdapter extends ListAdapter2<String> {

			public MyListViewAdapter(Context context, List<String> datas, int layoutId) {
				super(context, datas, layoutId);
			}

			@Override
			public void bindView(ViewHolder holder, int position, String o) {
				// Each row shows its string in deep blue.
				TextView tv_title_item_40 = (TextView) holder.findView(R.id.tv_title_item_tv_40);
				tv_title_item_40.setText(o);
				tv_title_item_40.setTextColor(PJSipCommonUtils.getColor(context, R.color.caltavex_deepblue));
			}
		}

		private int dip2px(float dpValue) {
			// Rounds to the nearest pixel by adding 0.5 before truncating; for example, 10dp at
			// density 1.5 gives 15.5 and becomes 15.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}

	}

}
