/*
 * Shows the stored versions of one file and reloads them when the server data may have changed.
 * The query uses the signed-in user's account and the "fileId" intent extra. initData builds the
 * views before loadHistory runs, so the adapter and empty view exist when the callback uses them.
 * Both results and failures are handed to the main thread, and a failure offers a dialog that runs
 * loadHistory again. A "delete_file" broadcast also runs the query again, and onDestroy
 * unregisters that receiver.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileHistoryListActivity extends UcBaseActivity{
	
	private List<FileBean> fileList;
	private FileListAdapter adapter;
	private TextView emptyView;
	private UserInfo user;
	private DeleteReceiver deleteReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_history_list);
		initData();
		deleteReceiver = new DeleteReceiver();
		IntentFilter filter = new IntentFilter("delete_file");
		registerReceiver(deleteReceiver, filter);
	}
	
	private void initData() {
		// loadHistory reads the account from this user, so it must be set before the first load
		// and before any broadcast arrives.
		user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		fileList = new ArrayList<FileBean>();
		// initViews must run before loadHistory, because the callback writes to adapter and
		// emptyView.
		initViews();
		loadHistory();
	}
	
	private void loadHistory() {
		// Each callback path dismisses this progress dialog, so a retry or broadcast reload can
		// show it again.
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance()
		.queryFileHistoryList(user.getAccount(),
				getIntent().getStringExtra("fileId"),
				new IndexedCallback<List<FileBean>>() {

					@Override
					public void onItem(int position, final List<FileBean> list) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								// Clearing and refilling the same list, instead of assigning a new
								// one, keeps fileList the list that was given to the adapter. It
								// also stops a retry or broadcast reload from appending
								// duplicates.
								fileList.clear();
								fileList.addAll(list);
								adapter.notifyDataSetChanged();
								// The empty text is set only after a successful reply, because
								// initViews leaves it blank. This way "no versions" never shows
								// while loading or after a failure.
								emptyView.setText(getResources().getString(
										R.string.no_versions));
							}
						});
					}

					@Override
					public void onFailure(int code, final String message) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								showToast(message);
								// Confirming starts a fresh loadHistory with its own progress
								// dialog. Cancelling leaves the list as it was.
								showChoiceDialog(
										getResources().getString(R.string.tip),
										getResources().getString(
												R.string.query_failed_1),
										getResources().getString(
												R.string.retry_query),
										getResources().getString(R.string.cancel), 0,
										new DialogHelper.ConfirmListener() {

											@Override
											public void onConfirm() {
												loadHistory();
											}
										});
							}
						});

					}
				});
	}
	
	private void initViews() {
		
		View titleView = findViewById(R.id.publicTitle);
		TextView textview = (TextView) titleView.findViewById(R.id.tv_title);
		textview.setText(getResources().getString(R.string.history_versions));
		LinearLayout backLayout = (LinearLayout) titleView
				.findViewById(R.id.img_pb_title_back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView listView = (ListView) findViewById(R.id.mListView_fileHistoryListActivity);
		// fileList must stay the same instance for the life of the screen, since loadHistory
		// refills it in place for this adapter.
		listView.setAdapter(adapter = new FileListAdapter(getApplicationContext(), fileList, R.layout.item_chatfile_file));
		
		View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView,false);
		emptyView = (TextView) emptyTopView.findViewById(R.id.tv_empty_top);
		emptyView.setText("");
		CommonUtils.addEmptyView(listView, emptyTopView, 2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long arg3) {
				// The tapped position indexes fileList directly, in the same order the adapter
				// binds rows.
				FileBean file = fileList.get(position);
				CommonUtils.openFileDetailsWithType(file.getOssId(), file.get_id(), file.getFileName(), 2);
			}
		});
	}
	
	private class FileListAdapter extends ViewHolderAdapter<FileBean> {

		public FileListAdapter(Context context, List<FileBean> items, int layout) {
			super(context, items, layout);
		}

		@Override
		public void bindView(ViewHolder holder, int position, FileBean result) {
			NormalImageView chatfileFileImgPicture = (NormalImageView) holder
					.findView(R.id.img_picture_chatFileFragment);
			// The generic icon is set as the placeholder first, so a row shows something while a
			// thumbnail loads.
			chatfileFileImgPicture.setPlaceholder(R.drawable.sendfile);
			// The suffix match ignores case, so ".PNG" or ".JPEG" also get a thumbnail. Every
			// other suffix falls through to the generic icon.
			if (result.getSuffixName().equalsIgnoreCase(".jpg")
					|| result.getSuffixName().equalsIgnoreCase(".jpeg")
					|| result.getSuffixName().equalsIgnoreCase(".png")) {
				// Only the last path segment of the address goes into the URL. For example,
				// "dir/sub/photo.png" passes "photo.png".
				String imgUrl = FileTransferManager.getInstance().getImageUrl(1,
						new File(result.getAddress()).getName());
				chatfileFileImgPicture.loadWithThumbnail(FileHistoryListActivity.this, Uri.parse(imgUrl), null);
			} else {
				chatfileFileImgPicture.loadWithThumbnail(FileHistoryListActivity.this, R.drawable.sendfile, null);
			}

			TextView tvFileName = (TextView) holder.findView(R.id.tv_file_name);

			// Files marked as key get a red name, and all others get the deep grey.
			if (result.isKey()) {
				tvFileName.setTextColor( CommonUtils.getColor(R.color.red));
			} else {
				tvFileName.setTextColor( CommonUtils.getColor(R.color.XXXDeepGrey));
			}

			TextView fileSize = (TextView) holder.findView(R.id.tv_fileSize);
			TextView downNum = (TextView) holder.findView(R.id.tv_fileDownNumber);
			TextView creator = (TextView) holder.findView(R.id.tv_file_creator);
			TextView createTime = (TextView) holder.findView(R.id.tv_file_createTime);

			tvFileName.setText(result.getFileName());
			fileSize.setText(CommonUtils.formatFileSize(result.getFileSize()));
			downNum.setText(result.getDownNum()+getResources().getString(R.string.download_count));
			creator.setText(result.getMember().getDisplayname());
			// An upload time of 0 is treated as unset, and the row shows the creation time
			// instead.
			if (result.getUploadTime() != 0) {
				createTime.setText(result.getUploadTimeString(""));
			} else {
				createTime.setText(result.getCreationTimeString(""));
			}

		}
	}
	
	private class DeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("delete_file".equals(intent.getAction())) {
				loadHistory();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is nulled after unregistering, so a repeat of this block skips
		// unregisterReceiver.
		if (null != deleteReceiver){
			unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
	}

}
