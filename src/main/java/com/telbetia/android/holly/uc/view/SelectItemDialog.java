/*
 * Shows a modal list dialog with a title and an optional button, and reports the tapped row's
 * index to a listener. The constructor only stores its arguments; the views are built in onCreate,
 * which runs when the dialog is first shown. The list is sized to its content up to half the
 * screen height, and the dialog is two thirds of the screen wide.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

public class SelectItemDialog extends Dialog{

	private Context context;
	private boolean showButton;
	private String title;
	private List<String> items;
	private SelectItemListener listener;

	private SelectItemDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectItemDialog(Context context,boolean showButton,String title,List<String> items,SelectItemListener listener) {
		// Applies the R.style.Dialog theme; the private constructor is reached only through this
		// call.
		this(context, R.style.Dialog);

		this.context = context;
		this.showButton = showButton;
		this.title = title;
		this.items = items;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectitem_dialog);
		
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ListView listView = (ListView) findViewById(R.id.lv);
		Button btComfirm = (Button) findViewById(R.id.bt);

		tvTitle.setText(title);

		if(!showButton){
			btComfirm.setVisibility(View.GONE);
		}

		SelectItemAdapter adapter = new SelectItemAdapter(context,items,R.layout.item_select_dialog);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listener is called without a null check, so it must be non-null.
				listener.onItemSelected(position);
				dismiss();
			}
		});
		// Must run after setAdapter, because it measures rows through the list's adapter.
		adjustListHeight(listView);

		btComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only closes the dialog and reports nothing.
				dismiss();
			}
		});

		// With back and outside taps disabled, the only ways out are a row tap or, when shown, the
		// button.
		setCancelable(false);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The division happens first; for example, a 1080 px screen gives 1080/3*2 = 720.
		params.width = UCApplication.screenWidth / 3 * 2;
		getWindow().setAttributes(params);
	}

	private void adjustListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if(adapter == null){
			return;
		}

		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, listView);
			// measure(0, 0) passes an UNSPECIFIED spec of size 0, letting each row report its
			// natural height.
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1, and max keeps an empty list at zero.
		// For example, 5 rows of 120 px with 2 px dividers give 600 + 8 = 608.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, count - 1));

		int maxHeight = UCApplication.screenHeight;
		// The height is capped at half the screen, e.g. 500 px on a 1000 px screen, and the list
		// scrolls beyond that.
		if(params.height > maxHeight / 2){
			params.height = maxHeight / 2;
		}

		listView.setLayoutParams(params);
	}

	public interface SelectItemListener{
		void onItemSelected(int position);
	}

	private class SelectItemAdapter extends ViewHolderAdapter<String> {

		public SelectItemAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, String item) {
			((TextView)holder.findView(R.id.tv_item)).setText(item);
		}
	}

}
