/*
 * Shows four entry points, my files, the download directory, phone storage and SD card, each
 * opening a folder browser under request code 3. The first two open MyFileFiloderActivity, the
 * other two FileFolderActivity, and all pass the shared selection and limit from
 * FileHomeActivity's static fields. The SD entry needs storage access first: from Android R on,
 * all-files access is requested and the folder opens in onFragmentResume once access is granted;
 * on older versions the read permission result under code 7 opens it. Results are handled the same
 * way as in the company fragment: confirm broadcasts "SEND_SELECT_FILE", cancel copies the
 * selection back to the host.
 */
package com.telbetia.android.holly.uc.fileselect.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.fileselect.FileFolderActivity;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.fileselect.MyFileFiloderActivity;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PermissionHelper;

import java.util.List;

/**
 * File分类
 */

public class FileCategoryFragment extends BaseFragment {
	/**
	 * Set only when all-files access has just been requested, so onFragmentResume opens the SD
	 * folder only on return from that request.
	 */
	private boolean pendingPermissionCheck = false;


	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_myfile);
		initViews();
	}

	private void initViews() {

		View viewMyFile = findViewById(R.id.view_myFile);// 我的文件
		ImageView imgMyFile = (ImageView) viewMyFile.findViewById(R.id.img_item_common1_50);
		TextView tvMyFile = (TextView) viewMyFile.findViewById(R.id.tv_item_common1_50);
		imgMyFile.setBackgroundResource(R.drawable.ic_file_home_folder);
		tvMyFile.setText(CommonUtils.getResString(R.string.myFile));

		View viewDown = findViewById(R.id.view_down);// 下载目录
		ImageView imgDown = (ImageView) viewDown.findViewById(R.id.img_item_common1_50);
		TextView tvDown = (TextView) viewDown.findViewById(R.id.tv_item_common1_50);
		imgDown.setBackgroundResource(R.drawable.ic_file_home_folder);
		tvDown.setText(getResources().getString(R.string.download_directory));

		View viewMemory = findViewById(R.id.view_memory);// 手机内存
		ImageView imgMemory = (ImageView) viewMemory.findViewById(R.id.img_item_common1_50);
		TextView tvMemory = (TextView) viewMemory.findViewById(R.id.tv_item_common1_50);
		imgMemory.setBackgroundResource(R.drawable.ic_file_home_mm);
		tvMemory.setText(getResources().getString(R.string.mobileCache));

		View viewSD = findViewById(R.id.view_SD);// SD卡
		ImageView imgSD = (ImageView) viewSD.findViewById(R.id.img_item_common1_50);
		TextView tvSD = (TextView) viewSD.findViewById(R.id.tv_item_common1_50);
		imgSD.setBackgroundResource(R.drawable.ic_file_home_sd);
		tvSD.setText(CommonUtils.getResString(R.string.SD));

		CategoryClickListener clickListener = new CategoryClickListener();
		viewMyFile.setOnClickListener(clickListener);
		viewDown.setOnClickListener(clickListener);
		viewMemory.setOnClickListener(clickListener);
		viewSD.setOnClickListener(clickListener);

	}

	private class CategoryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.view_myFile:
					// 我的文件
					try {
						startActivityForResult(new Intent(getActivity(), MyFileFiloderActivity.class)
								.putExtra("titleName", getResources().getString(R.string.myFile))
								.putExtra("rootPath", CommonUtils.getDownloadDirectory())
								.putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
								.putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 3);
					} catch (XMException e) {
						// When the directory cannot be resolved, the exception message is shown
						// and nothing is opened.
						showToast(e.getMessage());
					}
					break;
				case R.id.view_down:
					// 下载
					try {
						startActivityForResult(new Intent(getActivity(), MyFileFiloderActivity.class)
								.putExtra("titleName", getResources().getString(R.string.download_directory))
								.putExtra("rootPath", CommonUtils.getPublicDownloadDir())
								.putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
								.putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 3);
					} catch (XMException e) {
						// Same handling as the my-files entry: show the message and stay on this
						// page.
						showToast(e.getMessage());
					}

					break;
				case R.id.view_memory:
					// 手机内存
					startActivityForResult(new Intent(getActivity(), FileFolderActivity.class)
							.putExtra("titleName", getResources().getString(R.string.mobileCache))
							.putExtra("rootPath", Environment.getRootDirectory().getParent())
							.putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
							.putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 3);
					break;
				case R.id.view_SD:
					// SD卡
					if(!CommonUtils.isExternalStorageMounted()){
						// Without mounted external storage no permission is requested and nothing
						// is opened.
						showToast(getResources().getString(R.string.no_sd_card));
						return;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// If access is missing, opening is deferred: the flag is set and the
						// request is made, and onFragmentResume finishes the job.
						if (!Environment.isExternalStorageManager()) {
							pendingPermissionCheck = true;
							PermissionHelper helper = new PermissionHelper(FileCategoryFragment.this);
							helper.requestAllFilesAccess();
							return;
						}
					} else {
						PermissionHelper helper = new PermissionHelper(FileCategoryFragment.this);
						int permissionState = helper.requestReadStoragePermission();
						// Any nonzero state stops here and leaves opening to
						// onRequestPermissionsResult; 0 opens the folder at once.
						if (permissionState != 0) {
							return;
						}
					}
					openFileFolder();
					break;
				default:
					break;
			}
		}
	}
	private void openFileFolder(){
		startActivityForResult(new Intent(getActivity(), FileFolderActivity.class)
				.putExtra("titleName", getResources().getString(R.string.SD))
				.putExtra("rootPath", Environment.getExternalStorageDirectory().getAbsolutePath())
				.putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
				.putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored in both branches.
		if(requestCode==3&&resultCode==Activity.RESULT_OK&&data!=null){
			CommonUtils.getContext().sendBroadcast(new Intent("SEND_SELECT_FILE").putExtra("selectFileBeans", data.getSerializableExtra("selectFileBeans")));
		}else if(requestCode==3&&resultCode==Activity.RESULT_CANCELED&&data!=null){
			List<FileBean> fileBeans=(List<FileBean>) data.getSerializableExtra("selectFileBeans");
			FileHomeActivity.selectedFiles.clear();
			FileHomeActivity.selectedFiles.addAll(fileBeans);
			((FileHomeActivity)getActivity()).updateSelectionInfo();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 7: 读取存储权限请求码
		if (requestCode == 7 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openFileFolder();
		}
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		if (pendingPermissionCheck
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
				&& Environment.isExternalStorageManager()) {
			// Cleared before opening so that returning from the folder screen does not open it a
			// second time.
			pendingPermissionCheck = false;
			openFileFolder();
		}
	}

}
