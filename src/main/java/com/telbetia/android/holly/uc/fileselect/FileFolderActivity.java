/*
 * A screen for browsing the local folder tree under a root path given in the intent and picking up
 * to maxSelectCount files. onCreate reads the limit. initData then reads the root and the caller's
 * selection list, builds the views and loads the root. Tapping a folder reloads the same list in
 * place, while tapping a file toggles it in the selection list. Send returns the selection with
 * RESULT_OK. Back climbs to the parent folder until it reaches the root, then returns the
 * selection with RESULT_CANCELED.
 */
package com.telbetia.android.holly.uc.fileselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telbetia.android.utils.LocalFileFilter;
import com.telbetia.android.utils.FileNameComparator;
import com.telbetia.android.utils.FileUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileFolderActivity extends UcBaseActivity {

    private ListView listView;
    /**
     * This backing list is shared with FileAdapter. loadFolder changes its contents and never
     * reassigns it, so the adapter keeps seeing the live data.
     */
    private List<FileBean> fileBeans;
    private FileAdapter fileAdapter;
    /**
     * Back only exits when currentPath equals rootPath exactly. rootPath is stored as the intent
     * gave it, while folders reached by tapping or by going to a parent are stored as absolute
     * paths.
     */
    private String currentPath, rootPath;
    /**
     * The list comes from the intent and is changed in place. Membership tests use FileBean's
     * equals through contains and remove.
     */
    private ArrayList<FileBean> selectedFiles;
    private TextView pathText, sizeText, sendText;
    /**
     * onCreate overwrites this default from the maxSelectCount extra, which also defaults to 1.
     */
    private int maxSelectCount = 1;


    /**
     * The order matters. fileBeans must exist before initView hands it to the adapter,
     * selectedFiles must be set before initView calls updateSelectionInfo, and loadFolder needs
     * the views that initView finds.
     */
    private void initData() {
        rootPath = getIntent().getStringExtra("rootPath");
        selectedFiles = (ArrayList<FileBean>) getIntent().getSerializableExtra("selectFileBeans");
        fileBeans = new ArrayList<>();
        initView();
        loadFolder(rootPath);
    }

    /**
     * 加载文件
     */
    private void loadFolder(String folder) {
        // The path label is updated before listing, so a folder that cannot be read still shows
        // its path, just with an empty list.
        this.setCurrentPath(folder);
        List<FileBean> newBeans = new ArrayList<>();
        // listFiles returns null when the path cannot be listed. That case and an empty folder
        // both end with an empty list rather than an error.
        File[] files = new File(folder).listFiles(new LocalFileFilter());
        if (files != null && files.length != 0) {
            List<File> fileList = Arrays.asList(files);
            // Arrays.asList is backed by the array, so this sorts the array in place.
            // FileNameComparator decides the row order.
            Collections.sort(fileList, new FileNameComparator());
            for (File f : fileList) {
                FileBean file = new FileBean();
                // Type 0 means a directory and 1 means a file. The click handler and the adapter's
                // view types both depend on this code.
                file.setType(f.isDirectory() ? 0 : 1);
                file.setLocationPath(f.getAbsolutePath());
                file.setFileName(f.getName());
                file.setFileSize(f.length());
                file.setLastupdate(f.lastModified());
                newBeans.add(file);
            }
        }
        // New beans are built in a separate list and swapped in at the end. If listing fails part
        // way, the old rows stay as they were.
        fileBeans.clear();
        fileBeans.addAll(newBeans);
        fileAdapter.notifyDataSetChanged();
        // Each newly loaded folder is shown from its top row.
        listView.setSelection(0);
    }

    private void initView() {
        View view_titleBar = findViewById(R.id.publicTitle);
        TextView titleText = view_titleBar.findViewById(R.id.tv_title);
        LinearLayout backLayout = view_titleBar.findViewById(R.id.img_pb_title_back);
        titleText.setText(getIntent().getStringExtra("titleName"));
        backLayout.setVisibility(View.VISIBLE);
        pathText = findViewById(R.id.tv_filePath);
        listView = findViewById(R.id.lv_fileFolder);
        // The adapter holds the very same fileBeans object, which is why loadFolder changes it in
        // place.
        fileAdapter = new FileAdapter(getApplicationContext(), fileBeans);
        listView.setAdapter(fileAdapter);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_tv_center, listView, false);
        CommonUtils.addEmptyView(listView, emptyView, 3);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileBean file = fileBeans.get(position);
                if (file.getType() == 0) {
                    loadFolder(file.getLocationPath());
                } else {
                    // Removing a file from the selection is always allowed, even when the count is
                    // at the limit.
                    if (selectedFiles.contains(file)) {
                        selectedFiles.remove(file);
                        fileAdapter.notifyDataSetChanged();
                        updateSelectionInfo();
                    } else {
                        // The count limit is checked before the size. For example, with
                        // maxSelectCount 1 and one file already chosen, tapping any other file
                        // shows the limit toast and never reaches the size check.
                        if (selectedFiles.size() >= maxSelectCount) {
                            showToast(getResources().getString(R.string.max_selection) + maxSelectCount + getResources().getString(R.string.file_count));
                        } else {
                            // Files of 500 MiB (524,288,000 bytes) or larger are refused.
                            if (file.getFileSize() >= 500L * 1024 * 1024) {
                                showToast(getResources().getString(R.string.file_size_limit));
                            } else {
                                selectedFiles.add(file);
                                fileAdapter.notifyDataSetChanged();
                                updateSelectionInfo();
                            }
                        }
                    }
                }
            }
        });
        sizeText = findViewById(R.id.tv_fileSize_fileFolder);
        sendText = findViewById(R.id.tv_send_fileFolder);
        // This runs only after sizeText and sendText are found, because it writes to both.
        updateSelectionInfo();
        TitleClickListener clickListener = new TitleClickListener();
        backLayout.setOnClickListener(clickListener);
        sendText.setOnClickListener(clickListener);
    }

    private void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
        pathText.setText(currentPath);
    }

    /**
     * Uses two row layouts. Folders get item_my_holder with a folder icon and name. Files get
     * item_my_file with a check mark, icon, name, size and date.
     */
    private class FileAdapter extends BaseAdapter {

        private Context context;
        private List<FileBean> items;

        public FileAdapter(Context context, List<FileBean> items) {
            super();
            this.context = context;
            this.items = items;

        }

        @Override
        public FileBean getItem(int position) {
            return items.get(position);
        }


        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With two view types (0 for folders, 1 for files), the ListView only passes back a
         * recycled row of the same type, so folder and file layouts are never mixed up.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position).getType() == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileBean item = getItem(position);
            ViewHolder holder = ViewHolder.obtain(context, convertView, parent, getItemViewType(position) == 0 ? R.layout.item_my_holder : R.layout.item_my_file);
            if (getItemViewType(position) == 0) {
                ImageView folderImg = (ImageView) holder.findView(R.id.img_item_myholder_file);
                TextView folderName = (TextView) holder.findView(R.id.tv_item_myholder_name);
                folderImg.setBackgroundResource(R.drawable.chatfile_filefolder);
                folderName.setText(item.getFileName());
            } else {
                ImageView selectStatus = (ImageView) holder.findView(R.id.img_select_myfile_file);
                // The check mark is worked out from selectedFiles on every bind, which is why each
                // selection change calls notifyDataSetChanged.
                selectStatus.setBackgroundResource(selectedFiles.contains(item) ? R.drawable.gouhong : R.drawable.gouhui);
                NormalImageView fileImg = (NormalImageView) holder.findView(R.id.img_item_myfile_file);
                TextView fileName = (TextView) holder.findView(R.id.tv_item_myfile_name);
                TextView fileSize = (TextView) holder.findView(R.id.tv_item_myfile_size);
                TextView lastupdate = (TextView) holder.findView(R.id.tv_item_myfile_date);
                FileUtils.showFileIcon(FileFolderActivity.this, fileImg, item.getLocationPath());
                // The name shown comes from the path rather than the bean's fileName field. For
                // beans built in loadFolder the two are the same.
                fileName.setText(new File(item.getLocationPath()).getName());
                fileSize.setText(item.getFileSizeString());
                lastupdate.setText(item.getLastupdateString("yyyy-MM-dd HH:mm:ss"));
            }
            return holder.getRootView();
        }

    }

    private class TitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;
                case R.id.tv_send_fileFolder:
                    // Send only changes colour when the count is zero and stays clickable, so an
                    // empty list can be returned with RESULT_OK.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("selectFileBeans", selectedFiles));
                    finish();
                    break;
            }
        }
    }

    /**
     * Totals the sizes and counts of the selected files. For example, files of 1,000 and 2,500
     * bytes give formatFileSize(3500) and a button label ending in "2)".
     */
    public void updateSelectionInfo() {
        long size = 0;
        int count = 0;
        Iterator iterator = selectedFiles.iterator();
        while (iterator.hasNext()) {
            FileBean fileBean = (FileBean) iterator.next();
            size += fileBean.getFileSize();
            count++;
        }
        sizeText.setText(getResources().getString(R.string.selected) + CommonUtils.formatFileSize(size));
        sendText.setText(getResources().getString(R.string.confirm_with_count) + count + ")");
        // A grey button means nothing is selected, and blue means at least one file is.
        if (count == 0) {
            sendText.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
            sendText.setBackgroundResource(R.drawable.solid_xlightgrey_coners_2);
        } else {
            sendText.setTextColor(CommonUtils.getColor(R.color.white));
            sendText.setBackgroundResource(R.drawable.solid_blue_coners_2);
        }
    }

    @Override
    public void onBackPressed() {
        // At the root, the screen closes with RESULT_CANCELED but still attaches the current
        // selection list.
        if (rootPath.equals(currentPath)) {
            Intent data = new Intent();
            data.putExtra("selectFileBeans", selectedFiles);
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        } else {
            // Otherwise it goes up one level and reloads, which updates currentPath until it
            // equals rootPath again.
            File parent = new File(currentPath).getParentFile();
            loadFolder(parent.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileholder);
        // The limit is read before initData, so it is in place before any tap can be handled.
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        initData();
    }

}
