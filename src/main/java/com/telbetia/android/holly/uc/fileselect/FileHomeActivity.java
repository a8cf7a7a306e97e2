/*
 * Hosts a tabbed file picker: a ViewPager with album, my-files and enterprise-file tabs, and a
 * footer that shows the total size, the count and a send button. The selection and the limit are
 * public static fields that onCreate resets. The SEND_SELECT_FILE broadcast replaces the selection
 * and starts sending. Sending first compresses image files that have no OSS id, then returns the
 * whole selection with RESULT_OK, adding the intent's target when type is 1. onDestroy empties and
 * nulls the static list and unregisters the receiver.
 */
package com.telbetia.android.holly.uc.fileselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.fileselect.home.CompanyFileFragment;
import com.telbetia.android.holly.uc.fileselect.home.FileCategoryFragment;
import com.telbetia.android.holly.uc.fileselect.home.PictureSelectFragment;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.UriFileUtils;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;

import adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileHomeActivity extends BaseFragmentActivity {
    /**
     * This list is created in onCreate and set to null in onDestroy. Reading it outside that
     * window gives null.
     */
    public static ArrayList<FileBean> selectedFiles;
    /**
     * Read from the maxSelectCount intent extra in onCreate, with a default of 1.
     */
    public static int maxSelectCount;
    private TextView sizeText, sendText;
    private SelectFileReceiver receiver;
    /**
     * Taken from the intent, with a default of 0. Type 0 returns only files and type 1 also
     * returns target. Any other value finishes without setting a result.
     */
    private int type;


    private void initView() {
        View view_titleBar = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        LinearLayout backLayout = view_titleBar.findViewById(R.id.img_pb_title_back);
        titleText.setText(getResources().getString(R.string.file));
        backLayout.setVisibility(View.VISIBLE);
        FixedIndicatorView indicatorView = findViewById(R.id.indicator_fileHomeActivity);
        ViewPager viewPager = findViewById(R.id.viewPager_fileHomeActivity);
        // A blue bar 3 dp high marks the selected tab.
        com.shizhefei.view.indicator.slidebar.ColorBar indicatorBar = new com.shizhefei.view.indicator.slidebar.ColorBar(getApplicationContext(), CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 3));
        indicatorBar.setGravity(com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM_FLOAT);
        indicatorView.setScrollBar(indicatorBar);
        com.shizhefei.view.indicator.IndicatorViewPager indicatorPagerHelper = new com.shizhefei.view.indicator.IndicatorViewPager(indicatorView, viewPager);
        FileTabAdapter adapter = new FileTabAdapter(getSupportFragmentManager());
        indicatorPagerHelper.setAdapter(adapter);
        indicatorPagerHelper.setPageOffscreenLimit(2); // 设置超出页面限制
        sizeText = findViewById(R.id.tv_fileSize_fileHomeActivity);
        sendText = findViewById(R.id.tv_send_fileHomeActivity);
        // Both footer views are bound by this point, and onCreate has already created
        // selectedFiles.
        updateSelectionInfo();
        HomeClickListener clickListener = new HomeClickListener();
        backLayout.setOnClickListener(clickListener);
        sendText.setOnClickListener(clickListener);
    }

    private class FileTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Tabs appear in this order; getFragmentForPage() picks the fragment by matching the label text, not the
         * position.
         */
        private String[] tabNames = {getResources().getString(R.string.album),
                getResources().getString(R.string.myFile), getResources().getString(R.string.enterprise_file)};

        public FileTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabNames == null ? 0 : tabNames.length;
        }

        /**
         * Each label is compared with the same resource strings that built tabNames, so every
         * position matches a branch. If two of those strings were equal, the first branch would
         * win for both positions.
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            if (tabNames[position].equals(getResources().getString(R.string.album))) {
                fragment = new PictureSelectFragment();
            } else if (tabNames[position].equals(getResources().getString(R.string.myFile))) {
                fragment = new FileCategoryFragment();
            } else if (tabNames[position].equals(getResources().getString(R.string.enterprise_file))) {
                fragment = new CompanyFileFragment();
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.item_filetab);
            TextView filePath = (TextView) holder.findView(R.id.tv_tabNames);
            filePath.setText(tabNames[position]);
            return holder.getRootView();
        }
    }

    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    // Back closes the screen without setting a result.
                    finish();
                    break;
                case R.id.tv_send_fileHomeActivity:
                    sendFiles();
                    break;
            }
        }
    }

    private void sendFiles() {
        // An empty selection shows a toast and stops. A failed storage check stops without a
        // message.
        if (FileHomeActivity.selectedFiles.size() == 0) {
            Toast.makeText(FileHomeActivity.this, getResources().getString(R.string.select_attachment), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.checkStorageSpace(FileHomeActivity.this)) return;
        final List<FileBean> files = new ArrayList<>();
        for (final FileBean file : FileHomeActivity.selectedFiles) {
            String selectedPath = file.getLocationPath();
            // For a content URI, the display name is used in place of the path, but only for the
            // extension test below. The bean itself keeps its URI.
            if (selectedPath.startsWith("content://")) {
                selectedPath = UriFileUtils.getDisplayName(FileHomeActivity.this, Uri.parse(file.getLocationPath()));
            }
            // Only files ending in .jpg, .jpeg, .png, .gif or .webp, matched case-sensitively and
            // with an empty OSS id, are compressed. For example, photo.PNG, or any file that
            // already has an OSS id, is passed through unchanged.
            if (TextUtils.isEmpty(file.getOssId()) && (selectedPath.endsWith(".jpg") || selectedPath.endsWith(".jpeg") || selectedPath.endsWith(".png") || selectedPath.endsWith(".gif") ||
                    selectedPath.endsWith(".webp"))) {
                files.add(file);
            }
        }
        // With no images to compress, the result is returned at once.
        if (files.size() == 0) {
            if (type == 0) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("files", FileHomeActivity.selectedFiles));
            } else if (type == 1) {
                String target = getIntent().getStringExtra("target");
                setResult(RESULT_OK, new Intent()
                        .putExtra("target", target)
                        .putExtra("files", FileHomeActivity.selectedFiles));
            }
            finish();
        } else {
            Log.i("MeetFile", getResources().getString(R.string.image_file) + files.size());
            showProgress(getResources().getString(R.string.please_wait), false);
            final List<FileBean> sendFiles = new ArrayList<>();
            for (final FileBean file : files) {
                PictureUtils.compressPicture(file.getLocationPath(), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File newFile) {
                        // The callback rewrites the same bean object that sits in selectedFiles,
                        // so the returned list carries the compressed file's size, path and name.
                        file.setFileSize(newFile.length());
                        file.setLocationPath(newFile.getAbsolutePath());
                        file.setFileName(newFile.getName());
                        sendFiles.add(file);
                        // The result is returned only when the count of finished images reaches
                        // the number of images. For example, with three images the third callback
                        // sees 3 == 3. This works only if each compression calls back exactly
                        // once.
                        if (files.size() == sendFiles.size()) {
                            dismissProgress();
                            if (type == 0) {
                                setResult(RESULT_OK, new Intent()
                                        .putExtra("files", FileHomeActivity.selectedFiles));
                            } else if (type == 1) {
                                String target = getIntent().getStringExtra("target");
                                setResult(RESULT_OK, new Intent()
                                        .putExtra("target", target)
                                        .putExtra("files", FileHomeActivity.selectedFiles));
                            }
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Computes the same totals and button styling as the folder screen, but over the static
     * selection list.
     */
    public void updateSelectionInfo() {
        long size = 0;
        int count = 0;
        Iterator iterator = FileHomeActivity.selectedFiles.iterator();
        while (iterator.hasNext()) {
            FileBean fileBean = (FileBean) iterator.next();
            size += fileBean.getFileSize();
            count++;
        }
        sizeText.setText(getResources().getString(R.string.selected) + CommonUtils.formatFileSize(size));
        sendText.setText(getResources().getString(R.string.confirm_with_count) + count + ")");
        if (count == 0) {
            sendText.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
            sendText.setBackgroundResource(R.drawable.solid_xlightgrey_coners_2);
        } else {
            sendText.setTextColor(CommonUtils.getColor(R.color.white));
            sendText.setBackgroundResource(R.drawable.solid_blue_coners_2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filehome);
        // The list is reset before initView, whose updateSelectionInfo call iterates it.
        selectedFiles = new ArrayList<>();
        type = getIntent().getIntExtra("type", 0);
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        initView();
        receiver = new SelectFileReceiver();
        // Not exported, so only broadcasts from within this app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("SEND_SELECT_FILE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear empties the list object itself, not just the static field, so any other reference
        // to the same list also sees it empty.
        FileHomeActivity.selectedFiles.clear();
        FileHomeActivity.selectedFiles = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class SelectFileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SEND_SELECT_FILE".equals(intent.getAction())) {
                List<FileBean> files = (List<FileBean>) intent.getSerializableExtra("selectFileBeans");
                // The broadcast's list replaces the whole selection rather than merging with it,
                // and sending starts right away.
                FileHomeActivity.selectedFiles.clear();
                FileHomeActivity.selectedFiles.addAll(files);
                updateSelectionInfo();
                sendFiles();
            }
        }
    }
}
