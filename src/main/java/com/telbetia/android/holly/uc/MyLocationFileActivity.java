/*
 * Lists the files in the download directory reported by CommonUtils, grouped by the day they were
 * last modified, and lets the user open a file or select several and delete them. When storage
 * permission is available, initData creates the shared lists, wires the views and starts
 * scanFileList. scanFileList reads the directory on a worker thread, then refills dateGroups and
 * fileGroups on the main thread. The int editMode switches behaviour: 0 opens a tapped file, 1
 * toggles its selection into selectedPaths, and the title button and back key move between the
 * two. The adapter reads editMode and each FileBean's select flag when binding rows.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import adapter.GroupedListAdapter;
import adapter.ViewHolder;


import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.OpenFileIntentUtils;
import com.telbetia.android.utils.FileNameComparator;
import com.telbetia.android.utils.FileUtils;
import com.telbetia.android.utils.LocalFileFilter;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLocationFileActivity extends UcBaseActivity {

    /**
     * 0 means browsing, where a tapped file is opened; 1 means selecting, where taps toggle
     * selection and the title button asks to delete. No other value is ever assigned.
     */
    private int editMode;
    private FileListAdapter adapter;
    private ExpandableListView fileListView;
    /**
     * Group titles as yyyy-MM-dd strings, with fileGroups holding that group's files at the same
     * index. Both lists are created once in initData and afterwards only cleared and refilled.
     */
    private List<String> dateGroups;
    private List<ArrayList<FileBean>> fileGroups;
    private String rootPath;
    /**
     * Absolute paths of the files marked for deletion, kept in step with each FileBean's select
     * flag by the child click handler.
     */
    private List<String> selectedPaths;
    private TextView summaryView;
    private TextView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_file);
        PermissionHelper helper = new PermissionHelper(this);
        // initData runs here only when permission is already granted; otherwise it waits for
        // onRequestPermissionsResult.
        if (helper.requestReadStoragePermission() == PackageManager.PERMISSION_GRANTED) {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 7 triggers initData, and grantResults are not read here.
        switch (requestCode) {
            case 7:
                initData();
                break;
            default:
                break;
        }
    }


    /**
     * 初始化界面控件
     */
    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        TextView titleTxt = (TextView) title.findViewById(R.id.tv_title);
        deleteButton = (TextView) title.findViewById(R.id.tv_modify);
        deleteButton.setText(getResources().getString(R.string.delete));

        LinearLayout backLayout = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        titleTxt.setText(getResources().getString(R.string.downloaded_files));
        backLayout.setVisibility(View.VISIBLE);

        fileListView = (ExpandableListView) findViewById(R.id.mExpandableListView_myLocationFileActivity);
        summaryView = (TextView) findViewById(R.id.tv_prompty_myLocationFileActivity);
        // The adapter is given the same list objects that scanFileList later clears and refills,
        // so those lists must exist before initViews runs, which initData ensures by creating them
        // first.
        adapter = new FileListAdapter(getApplicationContext(), dateGroups, fileGroups, R.layout.item_tv_grey_25, R.layout.item_my_file);
        fileListView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, fileListView, false);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTextView.setText(getResources().getString(R.string.no_local_files));
        CommonUtils.addEmptyView(fileListView, emptyView, 1);

        fileListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes group clicks so a day header cannot be collapsed; groups are
            // expanded after each scan.
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        fileListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions index fileGroups directly, which is the children list handed to the
                // adapter.
                FileBean fileBean = fileGroups.get(groupPosition).get(childPosition);
                if (editMode == 0) {
                    startActivity(OpenFileIntentUtils.createOpenFileIntent(fileBean.getLocationPath()));
                } else if (editMode == 1) {
                    if (fileBean.isSelect()) {
                        fileBean.setSelect(false);
                        selectedPaths.remove(fileBean.getLocationPath());
                    } else {
                        fileBean.setSelect(true);
                        selectedPaths.add(fileBean.getLocationPath());
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        TitleActionListener listener = new TitleActionListener();
        backLayout.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
    }

    /**
     * An XMException from any step shows a one-button dialog whose confirm action finishes the
     * activity.
     */
    private void initData() {
        try {
            rootPath = CommonUtils.getDownloadDirectory();
            dateGroups = new ArrayList<>();
            fileGroups = new ArrayList<ArrayList<FileBean>>();
            selectedPaths = new ArrayList<>();
            initViews();
            scanFileList();
        } catch (XMException e) {
            showChoiceDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.no_sd_card_current),
                    getResources().getString(R.string.logout_), "", 1, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * Binds day headers and file rows; child rows read the outer editMode, so every
     * notifyDataSetChanged after a mode change shows or hides the selection icon.
     */
    private class FileListAdapter extends GroupedListAdapter<String, FileBean> {

        public FileListAdapter(Context context, List<String> groups, List<ArrayList<FileBean>> children, int groupLayoutId, int childLayoutId) {
            super(context, groups, children, groupLayoutId, childLayoutId);
        }

        @Override
        public void bindChildView(ViewHolder holder, FileBean data, int groupPosition, int childPosition) {
            ImageView imageViewSelect = (ImageView) holder.findView(R.id.img_select_myfile_file);
            // The selection icon is hidden in browse mode, and its drawable follows the bean's
            // select flag.
            imageViewSelect.setVisibility(editMode == 0 ? View.GONE : View.VISIBLE);
            imageViewSelect.setBackgroundResource(data.isSelect() ? R.drawable.gouhong : R.drawable.gouhui);

            NormalImageView imageViewFile = (NormalImageView) holder.findView(R.id.img_item_myfile_file);
            TextView textViewName = (TextView) holder.findView(R.id.tv_item_myfile_name);
            TextView textViewSize = (TextView) holder.findView(R.id.tv_item_myfile_size);
            TextView textViewDate = (TextView) holder.findView(R.id.tv_item_myfile_date);

            // The shown name is taken from the path rather than from the bean's stored file name.
            textViewName.setText(new File(data.getLocationPath()).getName());
            textViewSize.setText(data.getFileSizeString());
            textViewDate.setText(data.getLastupdateString("yyyy-MM-dd HH:mm:ss"));

            FileUtils.showFileIcon(MyLocationFileActivity.this, imageViewFile, data.getLocationPath());
        }

        @Override
        public void bindGroupView(ViewHolder holder, boolean isExpanded, String data, int groupPosition) {
            TextView txt = (TextView) holder.findView(R.id.tv_item_grey);
            txt.setText(data);
        }
    }

    /**
     * Handles the title back area and the title action button, whose label switches between delete
     * and ok_ along with editMode.
     */
    private class TitleActionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;

                case R.id.tv_modify:
                    // The first press enters selection mode; a later press with at least one path
                    // selected asks for confirmation before deleting.
                    if (editMode == 0) {
                        editMode = 1;
                        deleteButton.setText(getResources().getString(R.string.ok_));
                        //更新页面
                        if (fileGroups.get(0) != null && fileGroups.get(0).get(0) != null) {
                            // Flips the isKey flag of the first file in the first group before
                            // notifying the adapter, together with the mode change.
                            fileGroups.get(0).get(0).setIsKey(!fileGroups.get(0).get(0).isKey());
                        }
                        adapter.notifyDataSetChanged();
                    } else if (editMode == 1) {
                        // An empty selection only shows a toast and stays in selection mode.
                        if (selectedPaths.size() == 0) {
                            showToast(getResources().getString(R.string.select_files_to_delete));
                            return;
                        }
                        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete_files), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Each selected path is deleted with File.delete and its boolean
                                // result is not checked; the rescan then rebuilds every FileBean
                                // from disk, so no select flag carries over.
                                for (String path : selectedPaths) {
                                    new File(path).delete();
                                }
                                selectedPaths.clear();
                                editMode = 0;
                                deleteButton.setText(getResources().getString(R.string.delete));
                                scanFileList();

                            }
                        });
                    }
                    break;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // In browse mode back closes the screen; in selection mode it only returns to browse mode
        // and restores the delete label.
        if (editMode == 0) {//未编辑状态
            finish();
        } else if (editMode == 1) {
            editMode = 0;
            deleteButton.setText(getResources().getString(R.string.delete));
            //更新页面
            if (fileGroups.get(0) != null && fileGroups.get(0).get(0) != null) {
                fileGroups.get(0).get(0).setIsKey(!fileGroups.get(0).get(0).isKey());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a progress indicator, builds fresh group lists on a background thread, and hands them
     * to the main thread, where the shared lists are replaced and the progress is dismissed.
     */
    private void scanFileList() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> dates = new ArrayList<String>();
                final List<ArrayList<FileBean>> files = new ArrayList<ArrayList<FileBean>>();
                //获取该目录下的所有文件
                File currentFile = new File(rootPath);
                if (currentFile.exists()) {
                    // listFiles returns null when the path cannot be listed; that case and an
                    // empty listing leave both result lists empty, so the main-thread step still
                    // runs, shows zero files and hides the delete button.
                    File[] list = currentFile.listFiles(new LocalFileFilter());
                    if (list != null && list.length != 0) {
                        // Arrays.asList is backed by the array, so this sorts list in place and
                        // files within each day keep the FileNameComparator order.
                        Collections.sort(Arrays.asList(list), new FileNameComparator());
                        Map<String, ArrayList<FileBean>> dateMap = new HashMap<String, ArrayList<FileBean>>();
                        for (File file : list) {
                            if (!file.isDirectory()) {
                                // The key is the local calendar day of lastModified; dates records
                                // each key once and dateMap holds the bean list per key, so a
                                // second file from the same day is appended to the existing list.
                                String key = CommonUtils.formatDate(new Date(file.lastModified()), "yyyy-MM-dd");
                                if (dates.contains(key)) {
                                    ArrayList<FileBean> group = dateMap.get(key);
                                    FileBean fileBean = new FileBean();
                                    fileBean.setType(1);
                                    fileBean.setLocationPath(file.getAbsolutePath());
                                    fileBean.setFileName(file.getName());
                                    fileBean.setFileSize(file.length());
                                    fileBean.setLastupdate(file.lastModified());
                                    group.add(fileBean);
                                } else {
                                    dates.add(key);

                                    ArrayList<FileBean> dateGroup = new ArrayList<FileBean>();
                                    FileBean fileBean = new FileBean();
                                    fileBean.setType(1);
                                    fileBean.setLocationPath(file.getAbsolutePath());
                                    fileBean.setFileName(file.getName());
                                    fileBean.setFileSize(file.length());
                                    fileBean.setLastupdate(file.lastModified());
                                    dateGroup.add(fileBean);

                                    dateMap.put(key, dateGroup);
                                }
                            }
                        }
                        // Zero-padded yyyy-MM-dd keys sort lexically in calendar order; the loop
                        // walks from the end, so for three keys i runs 2, 1, 0 and the latest
                        // day's files land first in files.
                        Collections.sort(dates);
                        for(int i = dates.size() - 1; i >= 0; i--) {
                            files.add(dateMap.get(dates.get(i)));
                        }
                    }
                }

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing and refilling in place keeps the list objects that were passed
                        // to the adapter, instead of assigning new lists to the fields.
                        dateGroups.clear();
                        fileGroups.clear();
                        dateGroups.addAll(dates);
                        fileGroups.addAll(files);
                        adapter.notifyDataSetChanged();
                        CommonUtils.expandAllGroups(fileListView, adapter);
                        //更新底部提示
                        long fileSize = 0;
                        int num = 0;
                        for (List<FileBean> group : fileGroups) {
                            for (FileBean fileBean : group) {
                                num++;
                                fileSize += new File(fileBean.getLocationPath()).length();
                            }
                        }

                        summaryView.setText(getResources().getString(R.string.downloaded_files) + ":" + num + getResources().getString(R.string.files_total_size) + CommonUtils.formatFileSize(fileSize));
                        deleteButton.setVisibility(num == 0 ? View.GONE : View.VISIBLE);

                        dismissProgress();
                    }
                });
            }
        }).start();
    }
}
