/*
 * Lets the user browse device images grouped by folder and pick them for one of three modes read
 * from the "type" extra: 0 picks one image and opens AvatarChooseActivity, 1 multi-selects up to
 * "maxSelectCount" images with an original-size toggle, and 2 returns one path. onCreate runs
 * initData, which builds the shared lists, then initViews, which wires the grid adapter to
 * pictureList, then loadImages. loadImages starts ImageScanTask on a worker thread, which fills
 * folderList, totalCount and currentFolder, then fills the grid on the main thread. In mode 1,
 * tapping a cell opens PictureShowSendActivity with request code 17, and onActivityResult either
 * forwards the final choice or copies back the edited selection.
 */
package com.telbetia.android.holly.uc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.PicturePopupWindow;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileModifiedComparator;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.FileFolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片选择Activity
 */
public class PictureSelectActivity extends UcBaseActivity {
    /**
     * Read once in initData before initViews, because initViews and the click handlers choose
     * their behaviour from it; any value other than 0, 1 or 2 (such as the default -1) makes grid
     * taps do nothing.
     */
    private int pictureType;  //图片显示的类型，0：个人头像图片  1：发送图片  2：相册图片
    /**
     * The adapter holds this same list instance, so screens change its contents with clear/addAll
     * and then call notifyDataSetChanged instead of assigning a new list.
     */
    private List<FileBean> pictureList;
    /**
     * Paths ticked in mode 1, in the order they were ticked; its size is checked against
     * maxSelectCount before each add.
     */
    private ArrayList<String> selectedPaths; //选择的图片路径集合
    private List<FileFolder> folderList;
    private PictureGridAdapter adapter;
    private int maxSelectCount = 1;
    private FileFolder currentFolder;
    /**
     * Sum of matching image files over every folder found by the scan; it is shown beside the "all
     * images" label.
     */
    private int totalCount;
    private TextView folderNameView;
    private TextView countView;
    private int isOriginal = 0; //0 未选择原图，非0选择原图
    private ImageView selectIcon;

    /**
     * 本地File转换为FileBean
     */
    private List<FileBean> toFileBeans(List<File> list){
        // Copies each File's name, size, modification time and absolute path into a new unselected
        // FileBean, with type 0 for a directory and 1 otherwise; the output keeps the input order.
        List<FileBean> fileBeanList = new ArrayList<>();
        for (File f : list) {
            FileBean b = new FileBean();
            b.setType(f.isDirectory() ? 0 : 1);
            b.setSelect(false);
            b.setFileName(f.getName());
            b.setFileSize(f.length());
            b.setLastupdate(f.lastModified());
            b.setLocationPath(f.getAbsolutePath());
            fileBeanList.add(b);
        }
        return fileBeanList;
    }

    /**
     * The lists must exist before initViews, because the adapter is built on pictureList there;
     * pictureType and maxSelectCount must also be read first, since initViews uses pictureType to
     * show or hide the send button and the original-size box.
     */
    private void initData() {
        pictureType = getIntent().getIntExtra("type", -1);
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        pictureList = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        folderList = new ArrayList<>();
        initViews();
        loadImages();
    }

    /**
     * 从本地加载图片文件目录到集合文件夹中
     */
    private void loadImages() {
        // Without mounted external storage no scan starts, so the grid stays empty and no progress
        // dialog is shown.
        if (!CommonUtils.isExternalStorageMounted()) {
            showToast(getResources().getString(R.string.no_external_storage));
            return;
        }
        showProgress(getResources().getString(R.string.scanning) + "...", false);
        // The MediaStore query and directory listing run off the main thread; the dialog opened
        // above is closed by the callback at the end of ImageScanTask.
        new Thread(new ImageScanTask()).start();
    }

    /**
     * 图片扫描类
     */
    private class ImageScanTask implements Runnable {
        @Override
        public void run() {
            // Turns each MediaStore image row into its parent directory, and each directory is
            // handled only once. Every directory's matching files are listed from disk, so the
            // folder holds all files with an image suffix, not only indexed rows.
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = PictureSelectActivity.this.getContentResolver();
            // 只查询jpeg、png、gif和webp的图片
            Cursor cursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png", "image/gif", "image/webp"}, MediaStore.Images.Media.DATE_MODIFIED);
            if (cursor != null) {
                // Directories already handled; without it, a folder with 50 indexed images would
                // be listed and added to folderList 50 times.
                Set<String> mDirPaths = new HashSet<>();
                // Latest parent-directory modification time seen so far; because it starts at 0, a
                // directory whose lastModified() is 0 can never become currentFolder.
                long lastModifed = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The DATA column holds the file's path, and its parent directory is what gets
                    // grouped.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        String dirPath = parentFile.getAbsolutePath();
                        if (!mDirPaths.contains(dirPath)) {
                            mDirPaths.add(dirPath);
                            // File.list() returns null when the path is not a readable directory,
                            // so such parents are skipped.
                            String[] files = parentFile.list();
                            if (files != null) {
                                List<File> fileList = Arrays.asList(parentFile.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        // Suffix matching ignores case, so a name ending in
                                        // ".JPG" is picked up here too.
                                        String name = filename.toLowerCase();
                                        return
                                                name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")
                                                        || name.endsWith(".gif") || name.endsWith(".webp");
                                    }
                                }));
                                // Folders with no files that pass the suffix filter are left out,
                                // so each FileFolder in folderList has at least one file and
                                // get(0) below is valid.
                                if (fileList.size() != 0) {
                                    totalCount += fileList.size();
                                    FileFolder folder = new FileFolder();
                                    folder.setPath(dirPath);
                                    // Sorted by FileModifiedComparator before conversion, so the
                                    // grid order and the first file used as the folder's dirId
                                    // follow that comparator.
                                    Collections.sort(fileList, new FileModifiedComparator());
                                    folder.setFiles(toFileBeans(fileList));
                                    folder.setDirId(fileList.get(0).getAbsolutePath());
                                    // The type field holds the folder's file count; the folder
                                    // popup's onSelect later shows it as the count.
                                    folder.setType(fileList.size());
                                    folderList.add(folder);
                                    // The strict greater-than keeps the first folder on ties; for
                                    // example, folders with times 100, 250 and 250 make the second
                                    // one current.
                                    if (parentFile.lastModified() > lastModifed) {  //将最近修改的文件夹设置为默认初始页
                                        lastModifed = parentFile.lastModified();
                                        currentFolder = folder;
                                    }
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                // The collections are only written on this thread; the main-thread block below
                // reads them after the scan finishes.
                cursor.close();
            }
            // 更新界面必须在UI线程中操作
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // A null currentFolder means no folder with images was found (or the query
                    // returned no cursor), so only a warning is shown and the grid stays empty.
                    if (currentFolder == null) {
                        showToast(getResources().getString(R.string.no_images_selected_warning));
                        return;
                    }
                    // The grid starts on the most recently modified folder, while the bottom label
                    // shows the "all images" text with the total count over all folders.
                    pictureList.addAll(currentFolder.getFiles());
                    setFolderTitleAndCount(getResources().getString(R.string.all_images), totalCount);
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View mTitleView = findViewById(R.id.publicTitle);
        TextView mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.image_selection));
        TextView mTvSubmit = (TextView) mTitleView.findViewById(R.id.tv_modify);
        // The send button stays in its layout default state except in mode 1, where it is made
        // visible with the send text.
        if (pictureType == 1) {  //只在pictureType为1的时候有发送按钮
            mTvSubmit.setText(getResources().getString(R.string.send));
            mTvSubmit.setVisibility(View.VISIBLE);
        }
        LinearLayout mLayoutBack = (LinearLayout) mTitleView.findViewById(R.id.img_pb_title_back);
        mLayoutBack.setVisibility(View.VISIBLE);

        GridView gv = (GridView) findViewById(R.id.gv_picture_select);
        gv.setAdapter(adapter = new PictureGridAdapter(getApplicationContext(), pictureList, R.layout.item_grid_picture_select));
        // Glide requests are paused during a fling and resumed once scrolling stops; touch
        // scrolling changes nothing, so loading stays in whichever state it was in.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        resumeImageLoading();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        pauseImageLoading();  //快速滑动时，停止图片加载
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gv.setOnItemClickListener(new ItemClickListener());
        //初始化底部相关的View
        folderNameView = (TextView) findViewById(R.id.tv_picture_select);
        LinearLayout selectLayout = (LinearLayout) findViewById(R.id.ll_select_pictureSelect);
        selectIcon = (ImageView) findViewById(R.id.img_select_pictureSelect);
        countView = (TextView) findViewById(R.id.tv_picture_number);
        // The original-size toggle only appears in mode 1, which is the only mode that returns
        // isOriginal.
        selectLayout.setVisibility(pictureType == 1 ? View.VISIBLE : View.GONE);  //只在pictureType为1的时候有原图选择框
        // One listener serves all four controls and branches on the view id.
        ActionClickListener listener = new ActionClickListener();
        mLayoutBack.setOnClickListener(listener);
        mTvSubmit.setOnClickListener(listener);
        selectLayout.setOnClickListener(listener);
        folderNameView.setOnClickListener(listener);
    }

    /**
     * 设置底部文件夹名字和文件个数显示
     */
    private void setFolderTitleAndCount(String folderName, int count) {
        folderNameView.setText(folderName);
        // The count is joined directly to the unit string, for example 37 followed by the sheet
        // text.
        countView.setText(count + getResources().getString(R.string.sheet));
    }

    /**
     * 暂停图片加载
     */
    public void pauseImageLoading() {
        // A new loader is created on each call; pausing is tied to this activity through the
        // argument, not to the loader instance.
        GlideImageLoader loader = new GlideImageLoader();
        loader.pauseRequests(this);
    }

    /**
     * 图片加载继续
     */
    public void resumeImageLoading() {
        GlideImageLoader loader = new GlideImageLoader();
        loader.resumeRequests(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 matches the startActivityForResult call in ItemClickListener; on a
        // confirmed send, the chosen paths are passed on to this screen's caller under the key
        // "selectImages", and the screen closes.
        if (requestCode == 17 && resultCode == RESULT_OK && data != null) { //若PictureShowSendActivity进入操作为确认发送
            setResult(RESULT_OK, new Intent().putExtra("selectImages", data.getStringArrayListExtra("selectPaths"))
                    .putExtra("isOriginal", data.getIntExtra("isOriginal", 0)));
            finish();
        } else if (requestCode == 17 && resultCode == RESULT_CANCELED && data != null) {  //若PictureShowSendActivity进入返回
            isOriginal = data.getIntExtra("isOriginal", 0);
            selectIcon.setBackgroundResource(isOriginal == 0 ? R.drawable.gouhui : R.drawable.select_blue_circle);
            // The selection is replaced, not merged, because the preview got the full list and may
            // have removed entries as well as added them.
            selectedPaths.clear();
            ArrayList<String> pathsTemp = data.getStringArrayListExtra("selectPaths");
            selectedPaths.addAll(pathsTemp);
            // Only beans in the folder now shown get their tick updated from the returned paths.
            for (FileBean b : pictureList) {
                b.setSelect(selectedPaths.contains(b.getLocationPath()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class PictureGridAdapter extends ViewHolderAdapter<FileBean> {
        public PictureGridAdapter(Context context, List<FileBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, FileBean bean) {
            NormalImageView pictureView = (NormalImageView) holder.findView(R.id.img_item_picture);
            final ImageView selectIcon = (ImageView) holder.findView(R.id.img_item_picture_select);
            pictureView.setColorFilter(null);
            pictureView.setTransform("centerCrop");
            // The absolute path is turned into a file URI by prefixing the file scheme.
            pictureView.loadWithThumbnail(PictureSelectActivity.this, Uri.parse("file:///" + bean.getLocationPath()), null);
            if (pictureType == 0 || pictureType == 2) {  //选择头像或浏览相册时不用显示覆盖图标
                selectIcon.setVisibility(View.GONE);
            } else if (pictureType == 1) {
                if (bean.isSelect()) {  //显示选择图片
                    selectIcon.setBackgroundResource(R.drawable.pictures_selected);
                    pictureView.setColorFilter(getResources().getColor(R.color.lightranslucence));
                } else {
                    selectIcon.setBackgroundResource(R.drawable.picture_unselected);
                    pictureView.setColorFilter(null);
                }
                // The listener is set again on each bind so it always refers to the bean now in
                // this cell.
                selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                            selectedPaths.remove(bean.getLocationPath());
                            adapter.notifyDataSetChanged();
                        } else if (selectedPaths.size() >= maxSelectCount) {
                            showToast("最多可以选 择" + maxSelectCount + getResources().getString(R.string.sheet));
                        } else {
                            bean.setSelect(true);
                            selectedPaths.add(bean.getLocationPath());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * 按钮点击事件
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Only reachable in mode 1, where the button is visible; it returns the ticked
                // paths under "selectImages" together with the isOriginal flag.
                case R.id.tv_modify:  //直接发送当前选择的图片
                    if (selectedPaths.size() == 0) {
                        showToast(getResources().getString(R.string.select_image_prompt));
                    } else {
                        setResult(RESULT_OK, new Intent().putExtra("selectImages", selectedPaths).putExtra("isOriginal", isOriginal));
                        finish();
                    }
                    break;
                case R.id.ll_select_pictureSelect:  //选择是否原图
                    // Flips between 0 and 1, and the icon shows the new state.
                    isOriginal = isOriginal == 0 ? 1 : 0;
                    selectIcon.setBackgroundResource(isOriginal == 0 ? R.drawable.gouhui : R.drawable.select_blue_circle);
                    break;
                case R.id.tv_picture_select:  //弹出文件夹选择窗口
                    // Choosing a folder in the popup refills the shared pictureList in place and
                    // sets the label to the folder's name and file count.
                    new PicturePopupWindow(PictureSelectActivity.this, folderList,
                            new PicturePopupWindow.ItemSelectListener<FileFolder>() {
                                @Override
                                public void onSelect(FileFolder folder) {
                                    currentFolder = folder;
                                    pictureList.clear();
                                    pictureList.addAll(folder.getFiles());
                                    adapter.notifyDataSetChanged();
                                    setFolderTitleAndCount(folder.getName(), folder.getType());
                                }
                            }).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    }

    /**
     * 图片Item点击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Mode 0 sends the tapped path to AvatarChooseActivity and finishes, so this screen
            // returns no result.
            if (pictureType == 0) {  //跳转到添加头像
                FileBean bean = pictureList.get(position);
                Intent intent = new Intent(PictureSelectActivity.this, AvatarChooseActivity.class);
                intent.putExtra("result", bean.getLocationPath());
                startActivity(intent);
                finish();
            } else if (pictureType == 1) {  //跳转到大图预览
                // The preview receives every path in the folder now shown, plus the current
                // selection and the tapped path, so it can page through the folder and start at
                // that image.
                List<String> paths = new ArrayList<>();
                for (FileBean f : pictureList) {
                    paths.add(f.getLocationPath());
                }
                Intent intent = new Intent(PictureSelectActivity.this, PictureShowSendActivity.class);
                intent.putExtra("paths", (ArrayList<String>) paths);
                intent.putExtra("selectPaths", selectedPaths);
                intent.putExtra("targetPath", pictureList.get(position).getLocationPath());
                intent.putExtra("maxSelectCount", maxSelectCount);
                intent.putExtra("isOriginal", isOriginal);
                startActivityForResult(intent, 17);
            } else if (pictureType == 2) {  //返回选中图片的路径
                // Mode 2 returns the tapped path and echoes back the "target" extra it was started
                // with, so the caller can tell which request this answers.
                setResult(RESULT_OK, new Intent().putExtra("target", getIntent().getStringExtra("target"))
                        .putExtra("path", pictureList.get(position).getLocationPath()));
                finish();
            }
        }
    }
}
