/*
 * Lists the entries of one directory under date header rows, newest day first, and lets the user
 * tick files up to a limit before handing the selection back to the caller. onCreate reads the
 * intent extras, builds the views and adapter, and only then fills fileBeans, which the adapter
 * reads by reference. Header rows are FileBeans with no location path; the adapter and the click
 * handler both use that empty path to tell them apart from files. The selection list arrives in
 * the intent and goes back in the result both on confirm (RESULT_OK) and on back
 * (RESULT_CANCELED), so toggles made before backing out are not lost.
 */
package com.telbetia.android.holly.uc.fileselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileNameComparator;
import com.telbetia.android.utils.FileUtils;
import com.telbetia.android.utils.LocalFileFilter;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * File: 我的文件目录Activity
 */

public class MyFileFiloderActivity extends UcBaseActivity {

	/**
	 * Shared by reference with FileListAdapter; loadFileList refills it in place rather than
	 * replacing it, so the adapter always reads the current rows.
	 */
	private List<FileBean> fileBeans = new ArrayList<FileBean>();// 文件列表
	private FileListAdapter fileAdapter;//文件列表适配器
	private String rootPath;//根路径
	private TextView selectedSizeView;//已选择文件大小
	private TextView sendView;//确定(2)
	/**
	 * Taken from the "selectFileBeans" extra; ticks are tested with contains and remove, so
	 * whether a file passed in from the caller shows as ticked depends on how FileBean defines
	 * equality.
	 */
	private ArrayList<FileBean> selectedFileBeans;//已选择文件
	/**
	 * Stays 1 when the intent carries no "maxSelectCount" extra.
	 */
	private int maxSelectCount = 1;//最大选择数量

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_file_filoder);
		maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
		// Must come after setContentView, because initViews looks up views in that layout.
		loadIntentData();
	}

	/**
	 * 加载Intent中的数据
	 */
	@SuppressWarnings("unchecked")
	private void loadIntentData() {
		Intent intent = getIntent();
		rootPath = intent.getStringExtra("rootPath");
		selectedFileBeans = (ArrayList<FileBean>) intent.getSerializableExtra("selectFileBeans");
		// initViews creates fileAdapter, which loadFileList notifies at its end, so this order is
		// required.
		initViews();
		loadFileList();
	}

	/**
	 * 加载文件列表
	 */
	private void loadFileList() {
		List<FileBean> fFileBeans = new ArrayList<FileBean>();
		// When the root is missing, the listing returns null or it is empty, fFileBeans stays
		// empty and the list falls back to its empty view.
		File rootFile = new File(rootPath);
		if (rootFile.exists()) {
			File[] files = rootFile.listFiles(new LocalFileFilter());
			if (files != null) {
				if (files.length != 0) {
					List<File> fileList = Arrays.asList(files);
					// Files are put in the comparator's order first; grouping keeps insertion
					// order, so rows under each date header keep this order.
					Collections.sort(fileList, new FileNameComparator());
					List<String> DateList = new ArrayList<String>();// 时间标题列表
					// Maps each yyyy-MM-dd key to its rows, whose first element is always the
					// header bean for that day; DateList keeps each key once.
					Map<String, List<FileBean>> map = new HashMap<String, List<FileBean>>();
					for (File f : fileList) {
						// 获取时间标题
						String DateTitle = CommonUtils.formatDate(new Date(f.lastModified()), "yyyy-MM-dd");
						// A known day only gets the file row appended; a new day gets a header row
						// followed by the file row.
						if (DateList.contains(DateTitle)) {
							// 存在则添加
							final List<FileBean> fileBeanList = map.get(DateTitle);
							// 给文件赋值
							final FileBean fileBean = new FileBean();
							// Type 0 marks a directory, 1 anything else.
							fileBean.setType(f.isDirectory() ? 0 : 1);
							fileBean.setLocationPath(f.getAbsolutePath());
							fileBean.setFileName(f.getName());
							fileBean.setFileSize(f.length());
							fileBean.setLastupdate(f.lastModified());
							// 将文件添加到对应的时间标题list中
							fileBeanList.add(fileBean);
						} else {
							DateList.add(DateTitle);
							final List<FileBean> fileBeanList = new ArrayList<FileBean>();
							// 给文件标题赋值
							FileBean fileDateBean = new FileBean();
							// The header bean carries only the timestamp; leaving locationPath
							// unset is what makes it render as a date header and ignore taps.
							fileDateBean.setLastupdate(f.lastModified());
							fileBeanList.add(fileDateBean);
							// 给文件赋值
							FileBean fileBean = new FileBean();
							fileBean.setType(f.isDirectory() ? 0 : 1);
							fileBean.setLocationPath(f.getAbsolutePath());
							fileBean.setFileName(f.getName());
							fileBean.setFileSize(f.length());
							fileBean.setLastupdate(f.lastModified());
							// 将文件添加到对应的时间标题list中
							fileBeanList.add(fileBean);
							// 将标题和list存储到map中
							map.put(DateTitle, fileBeanList);
						}
					}
					// The keys are zero-padded yyyy-MM-dd strings, so sorting them as text is
					// chronological, and walking the list backwards emits the newest day first.
					Collections.sort(DateList);
					// 按日期倒序添加文件列表
					for (int i = DateList.size() - 1; i >= 0; i--) {
						fFileBeans.addAll(map.get(DateList.get(i)));
					}
				}
			}
		}
		// 添加所有已加载的文件
		fileBeans.clear();
		fileBeans.addAll(fFileBeans);
		fileAdapter.notifyDataSetChanged();

	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// 标题
		View layTitle = findViewById(R.id.publicTitle);
		TextView viewHeader = (TextView) layTitle.findViewById(R.id.tv_title);
		LinearLayout backButton = (LinearLayout) layTitle.findViewById(R.id.img_pb_title_back);
		viewHeader.setText(getIntent().getStringExtra("titleName"));
		backButton.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.tv_filePath);// 文件全路径
		textView.setText(rootPath);

		ListView fileListView = (ListView) findViewById(R.id.lv_fileMyFileActivity);// 文件列表
		fileAdapter = new FileListAdapter(this.getApplicationContext(), fileBeans);// 文件列表适配器
		fileListView.setAdapter(fileAdapter);

		View emptyView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.empty_tv_center,
				fileListView, false);
		TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_center);
		emptyTextView.setText(getResources().getString(R.string.no_local_files));
		CommonUtils.addEmptyView(fileListView, emptyView, 4);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileBean fileBean = fileBeans.get(position);
				// Header rows have an empty path, so tapping them does nothing.
				if (!TextUtils.isEmpty(fileBean.getLocationPath())) {
					// Un-ticking is checked first, so a full selection can still be reduced; with
					// maxSelectCount 1 and one file ticked, tapping another file shows the limit
					// toast, while tapping the ticked one unticks it.
					if (selectedFileBeans.contains(fileBean)) {
						selectedFileBeans.remove(fileBean);
						fileAdapter.notifyDataSetChanged();
						updateSelectionInfo();
					} else if(selectedFileBeans.size() >= maxSelectCount){
						showToast(getResources().getString(R.string.max_selection)+maxSelectCount+getResources().getString(R.string.file_count));
					} else if(fileBean.getFileSize()>=500*1024*1024){
						showToast(getResources().getString(R.string.file_size_limit));
					} else {
						selectedFileBeans.add(fileBean);
						fileAdapter.notifyDataSetChanged();
						updateSelectionInfo();
					}
				}


			}
		});

		selectedSizeView = (TextView) findViewById(R.id.tv_fileSize_fileMyFile);// 已选择文件大小
		sendView = (TextView) findViewById(R.id.tv_send_fileMyFile);// 发送
		updateSelectionInfo();
		ActionClickListener actionClickListener = new ActionClickListener();
		backButton.setOnClickListener(actionClickListener);
		sendView.setOnClickListener(actionClickListener);
	}

	/**
	 * Recomputes count and total size from the whole selection on every call; it runs once from
	 * initViews and after each toggle. Only the button's colours change with the count, the click
	 * listener stays attached either way.
	 */
	public void updateSelectionInfo() {
		long totalSize = 0;
		int count = 0;
		Iterator<FileBean> it = selectedFileBeans.iterator();
		while (it.hasNext()) {
			FileBean fileBean = it.next();
			totalSize += fileBean.getFileSize();
			count++;
		}
		selectedSizeView.setText(getResources().getString(R.string.selected)+ CommonUtils.formatFileSize(totalSize));
		// The count is appended followed by ")", so with three files ticked the label ends in
		// "3)".
		sendView.setText(getResources().getString(R.string.confirm_with_count)+count+")");
		if(count==0){
			sendView.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
			sendView.setBackgroundResource(R.drawable.solid_xlightgrey_coners_2);
		}else{
			sendView.setTextColor(CommonUtils.getColor(R.color.white));
			sendView.setBackgroundResource(R.drawable.solid_blue_coners_2);
		}

	}

	private class FileListAdapter extends BaseAdapter {

		private Context context;
		private List<FileBean> items; // 列表显示项数据

		public FileListAdapter(Context context, List<FileBean> items) {
			super();
			this.context = context;
			this.items = items;
		}

		public FileBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() { // 返回列表项总数
			return items == null ? 0 : items.size();
		}

		@Override
		public long getItemId(int position) { // 返回对应索引的列表项的ID
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let ListView recycle header and file rows separately, so
			// ViewHolder.obtain is never handed a recycled view of the other layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			final int center = 1;
			final FileBean fileBean = items.get(position);
			// 0 is a date header, 1 a file row.
			return TextUtils.isEmpty(fileBean.getLocationPath()) ? 0 : center;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileBean item = getItem(position);
			ViewHolder vh = ViewHolder.obtain(context, convertView, parent,
					getItemViewType(position) == 0 ? R.layout.page1_group_item : R.layout.item_my_file);
			if (getItemViewType(position) == 0) {
				TextView contactGroupItemTv = (TextView) vh.findView(R.id.contact_group_item_tv);
				contactGroupItemTv.setText(item.getLastupdateString("yyyy-MM-dd"));
			} else {

				ImageView imgCheck = (ImageView) vh.findView(R.id.img_select_myfile_file);// 多选框
				// The tick is read from selectedFileBeans at bind time, which is why each toggle
				// calls notifyDataSetChanged.
				imgCheck.setBackgroundResource(selectedFileBeans.contains(item)?R.drawable.gouhong:R.drawable.gouhui);
				NormalImageView imgFileLogo = (NormalImageView) vh.findView(R.id.img_item_myfile_file);// 文件logo
				TextView tvName = (TextView) vh.findView(R.id.tv_item_myfile_name);// 文件名字
				TextView tvSize = (TextView) vh.findView(R.id.tv_item_myfile_size);// 文件大小
				TextView tvDate = (TextView) vh.findView(R.id.tv_item_myfile_date);// 文件时间
				// 赋值
				tvName.setText(new File(item.getLocationPath()).getName());
				tvSize.setText(item.getFileSizeString());
				tvDate.setText(item.getLastupdateString("yyyy-MM-dd HH:mm:ss"));
				// 加载图片
				FileUtils.showFileIcon(MyFileFiloderActivity.this, imgFileLogo, item.getLocationPath());
			}
			return vh.getRootView();
		}
	}
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_pb_title_back:
					onBackPressed();
					break;
				case R.id.tv_send_fileMyFile:
					// Confirm returns the current selection with RESULT_OK.
					setResult(RESULT_OK, new Intent().putExtra("selectFileBeans", selectedFileBeans));
					finish();
					break;
				default:
					break;
			}
		}

	}
	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("selectFileBeans", selectedFileBeans);
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

}
