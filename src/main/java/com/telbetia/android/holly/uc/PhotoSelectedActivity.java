/*
 * Lets the user browse device images grouped by folder and pick some, then returns the chosen file
 * paths to the caller. onCreate reads the mode extras, wires the views and folder popup, then
 * starts a background media store scan that builds per-folder entries and picks a starting folder;
 * the handler then lists that folder's images into the grid. Folder changes come from the popup
 * listener and reload the same grid list. selectedPaths is the shared selection, edited by grid
 * taps, replaced by results from the preview screen and returned under the "result" extra when the
 * user confirms.
 */
package com.telbetia.android.holly.uc;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.photo.DirectoryPopupWindow;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.FileFolder;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own click, scroll and folder-selection listener, so all the handlers below run on
 * this one instance.
 */
public class PhotoSelectedActivity extends UcBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,DirectoryPopupWindow.OnDirectorySelectedListener {
    /**
     * Every image path found by the scan; filled on the worker thread, sorted, then set to null
     * once the scan ends.
     */
    private ArrayList<File> allImageFiles = new ArrayList();
    /**
     * Chosen image paths, shared by the grid cells, the count labels and the preview screen; grid
     * taps stop adding at 9.
     */
    private ArrayList<String> selectedPaths = new ArrayList();
    private GridView gridView;
    /**
     * Folders already turned into a FileFolder entry, so each folder appears once in dirItems
     * however many of its images the media store returns.
     */
    private HashSet<String> scannedDirPaths = new HashSet();
    private ProgressDialog progressDialog2;
    /**
     * Folder entries for the popup; each entry's type field holds that folder's image count.
     */
    private List<FileFolder> dirItems = new ArrayList();
    /**
     * Sum of the image counts of all folders added during the scan.
     */
    int totalImageCount = 0;
    /**
     * Largest folder image count seen so far, used to pick the folder with the most images.
     */
    private int maxDirImageCount;
    private TextView chooseDirText;
    private TextView dirNameText;
    private LinearLayout bottomLayout;
    private TextView totalCountText;
    private DirectoryPopupWindow dirPopup;
    /**
     * Folder whose images fill the grid; null until the scan finds an image or the user picks a
     * folder.
     */
    private File selectedDir;
    private ImageGridAdapter gridAdapter;
    /**
     * Backing list of the grid adapter; loadDirImages clears and refills this same object, so
     * notifyDataSetChanged shows the new contents.
     */
    private ArrayList<File> dirImageFiles = new ArrayList();
    private TextView topCountText;
    private RelativeLayout topLayout;
    private LinearLayout topLeftLayout;
    /**
     * Paths of dirImageFiles in the same order, handed to the preview screen so preview positions
     * match grid positions.
     */
    private ArrayList<String> dirImagePaths = new ArrayList();
    private String targetName = "";
    /**
     * Mode from the "type" extra: "0" enables multi-select in the grid, "1" hides the top bar, "2"
     * hides the send label and makes a tap open the avatar screen.
     */
    private String selectType;
    /**
     * Built with no Looper, so it is bound to the thread that creates the activity and
     * handleMessage runs there; the scan thread posts to it when done, and the message code is not
     * checked.
     */
    private Handler handler = new  Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog2.dismiss();
            // selectedDir stays null only when the scan found no image, so an empty device shows a
            // toast instead of loading the grid.
            if(selectedDir == null) {
                PhotoSelectedActivity.this.showToast(PhotoSelectedActivity.this.getResources().getString(R.string.no_images_selected));
            } else {
                PhotoSelectedActivity.this.loadDirImages();
                gridAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Case-insensitive extension check: Photo.PNG and a.jpeg pass, notes.txt does not. Used when
     * listing the chosen folder.
     */
    private FileFilter imageFilter = new FileFilter() {
        public boolean accept(File pathname) {
            String name = pathname.getName().toLowerCase();
            return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif"));
        }
    };
    private TextView backButton;

    private void loadImages() {
        // Without mounted external storage, no scan starts and no progress dialog is shown.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(this, getResources().getString(R.string.no_external_storage_1), Toast.LENGTH_SHORT).show();
        } else {
            // The handler dismisses this dialog once the worker thread finishes.
            this.progressDialog2 = ProgressDialog.show(this, null, getResources().getString(R.string.xrefreshview_header_hint_loading));
            // Scans the media store in the background and groups the images by their parent directory
            (new Thread(new Runnable() {
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = PhotoSelectedActivity.this.getContentResolver();
                    // Asks for four image MIME types ordered by date_modified; the list is
                    // re-sorted by file time below anyway.
                    Cursor cursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}, "date_modified");
                    while(cursor.moveToNext()) {
                        // The _data column holds the image's path on disk.
                        String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                        File imageFile = new File(imagePath);
                        PhotoSelectedActivity.this.allImageFiles.add(imageFile);
                        File dirFile = imageFile.getParentFile();
                        if(dirFile != null) {
                            String dirPath = dirFile.getAbsolutePath();
                            // Each folder is listed on disk only once; later images from the same
                            // folder skip this block.
                            if(!PhotoSelectedActivity.this.scannedDirPaths.contains(dirPath)) {
                                // Counts the images actually in the folder on disk, not just those
                                // the media store reported.
                                String[] imageNames = dirFile.list(new FilenameFilter() {
                                    public boolean accept(File dir, String filename) {
                                        // This check ignores case, like imageFilter, so a name
                                        // such as IMG.JPG is counted here and in totalImageCount.
                                        String lowerName = filename.toLowerCase();
                                        return lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png") || lowerName.endsWith(".gif");
                                    }
                                });
                                // A folder with no matching file, or one that cannot be listed
                                // (null), is left out of dirItems and is tried again for its next
                                // image.
                                if(imageNames != null && imageNames.length > 0) {
                                    PhotoSelectedActivity.this.scannedDirPaths.add(dirPath);
                                    FileFolder folderBean = new FileFolder();
                                    folderBean.setPath(dirPath);
                                    // The id uses the last name in the listing, and File.list
                                    // gives no guaranteed order.
                                    folderBean.setDirId(dirPath + "/" + imageNames[imageNames.length - 1]);
                                    int picSize = imageNames.length;
                                    PhotoSelectedActivity.this.totalImageCount += imageNames.length;
                                    folderBean.setType(picSize);
                                    PhotoSelectedActivity.this.dirItems.add(folderBean);
                                    // Keeps the folder with the most images: with folders of 5 and
                                    // 3 images, the one with 5 wins.
                                    if(picSize > PhotoSelectedActivity.this.maxDirImageCount) {
                                        PhotoSelectedActivity.this.maxDirImageCount = picSize;
                                        PhotoSelectedActivity.this.selectedDir = dirFile;
                                    }
                                }

                            }
                        }
                    }

                    cursor.close();
                    if(PhotoSelectedActivity.this.allImageFiles.size() > 0) {
                        // Newest first, so index 0 is the most recently modified image.
                        Collections.sort(PhotoSelectedActivity.this.allImageFiles, new ModifiedTimeComparator());
                        // This overrides the largest-folder choice: if the 3-image folder holds
                        // the newest image, the grid opens on it instead of the 5-image one.
                        PhotoSelectedActivity.this.selectedDir = PhotoSelectedActivity.this.allImageFiles.get(0).getParentFile();
                    }

                    // These are freed after use; loadData, called from onCreate, is the only
                    // caller of this scan in this class.
                    PhotoSelectedActivity.this.allImageFiles = null;
                    PhotoSelectedActivity.this.scannedDirPaths = null;
                    // Hands control back to the UI thread, where the handler loads the chosen
                    // folder.
                    PhotoSelectedActivity.this.handler.sendEmptyMessage('\u0110');
                }
            })).start();
        }

    }

    private void loadData() {
        this.loadImages();
    }

    private void initDirPopup() {
        // Width -1 and 70% of the screen height: a 2000 px screen gives (int)(2000 * 0.7) = 1400
        // px. Built before the scan fills dirItems.
        this.dirPopup = new DirectoryPopupWindow(-1, (int)((double)UCApplication.screenHeight * 0.7D), this.dirItems, LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.list_dir, null));
        this.dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Restores full window opacity, undoing the dimming applied when the popup is
                // shown.
                WindowManager.LayoutParams lp = PhotoSelectedActivity.this.getWindow().getAttributes();
                lp.alpha = 1.0F;
                PhotoSelectedActivity.this.getWindow().setAttributes(lp);
            }
        });
        this.dirPopup.setOnDirectorySelectedListener(this);
    }

    private void initViews() {
        this.gridView = (GridView)this.findViewById(R.id.id_gridView);
        // The adapter shares dirImageFiles, so it starts empty and fills when loadDirImages runs.
        this.gridAdapter = new ImageGridAdapter(this.getApplicationContext(), this.dirImageFiles, R.layout.grid_item);
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnScrollListener(this);
        // dirNameText and chooseDirText look up the same id, so both fields point to one view that
        // shows the folder name and opens the popup.
        this.dirNameText = (TextView)this.findViewById(R.id.id_choose_dir);
        this.totalCountText = (TextView)this.findViewById(R.id.id_total_count);
        this.bottomLayout = (LinearLayout)this.findViewById(R.id.id_bottom_ly);
        this.chooseDirText = (TextView)this.findViewById(R.id.id_choose_dir);
        this.topLayout = (RelativeLayout)this.findViewById(R.id.id_top_ly);
        this.topLeftLayout = (LinearLayout)this.findViewById(R.id.top_left);
        this.backButton = (TextView)this.findViewById(R.id.top_btn1);
        this.topCountText = (TextView)this.findViewById(R.id.id_top_count);
        this.backButton.setBackgroundResource(R.drawable.fanhui);
        if("2".equals(this.selectType)) {
            this.topCountText.setVisibility(View.GONE);
        }

        if("1".equals(this.selectType)) {
            this.topLayout.setVisibility(View.GONE);
        }

        this.initDirPopup();
        this.topLeftLayout.setOnClickListener(this);
        this.topCountText.setOnClickListener(this);
        this.totalCountText.setOnClickListener(this);
        this.chooseDirText.setOnClickListener(this);
    }

    /**
     * With 3 picks the labels read send(3/9) and preview(3/9); with none, the plain labels.
     */
    private void updateCountText() {
        if(this.selectedPaths.size() == 0) {
            this.topCountText.setText(this.getResources().getString(R.string.send));
            this.totalCountText.setText(this.getResources().getString(R.string.preview));
        } else {
            this.topCountText.setText(this.getResources().getString(R.string.send) + "(" + this.selectedPaths.size() + "/9)");
            this.totalCountText.setText(this.getResources().getString(R.string.preview) + "(" + this.selectedPaths.size() + "/9)");
        }

    }

    /**
     * Rebuilds both grid lists from selectedDir's files on disk; a null listing, such as from an
     * unreadable folder, gives an empty grid. selectedDir must be set first.
     */
    private void loadDirImages() {
        this.dirImageFiles.clear();
        this.dirImagePaths.clear();
        File[] files = this.selectedDir.listFiles(this.imageFilter);
        int length = files == null ? 0 : files.length;

        int index;
        for(index = 0; index < length; ++index) {
            File file = files[index];
            this.dirImageFiles.add(file);
        }

        // dirImagePaths is built after sorting so both lists stay in the same newest-first order.
        Collections.sort(this.dirImageFiles, new ModifiedTimeComparator());

        for(index = 0; index < this.dirImageFiles.size(); ++index) {
            this.dirImagePaths.add(this.dirImageFiles.get(index).toString());
        }

    }

    @Override
    public void onDirectorySelected(FileFolder dir) {
        // Reloads from disk for the picked folder; selectedPaths is kept, so picks can span
        // folders.
        this.selectedDir = new File(dir.getPath());
        this.loadDirImages();
        this.gridAdapter.notifyDataSetChanged();
        this.dirNameText.setText(dir.getName());
        this.dirPopup.dismiss();
    }

    /**
     * Request 12 is the preview screen. A cancel with data brings back an edited selection to
     * show; OK means confirm, so a non-empty selection is returned if the storage space check
     * passes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 12 && resultCode == RESULT_CANCELED && data != null) {
            this.selectedPaths = data.getStringArrayListExtra("selected");
            this.gridAdapter.notifyDataSetChanged();
            this.updateCountText();
        } else if(requestCode == 12 && resultCode == RESULT_OK && data != null) {
            this.selectedPaths = data.getStringArrayListExtra("selected");
            // An empty confirmed selection keeps this screen open with a prompt.
            if(this.selectedPaths.size() == 0) {
                this.showToast(this.getResources().getString(R.string.select_image_prompt));
                return;
            }

            if(!CommonUtils.checkStorageSpace(this)) {
                return;
            }

            this.setResult(RESULT_OK, (new Intent()).putExtra("result", this.selectedPaths));
            this.finish();
        }

    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.id_choose_dir:
                // Anchors the popup to the bottom bar and dims the window to 30% opacity until the
                // dismiss listener restores it.
                this.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
                this.dirPopup.showAsDropDown(this.bottomLayout, 0, 0);
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.alpha = 0.3F;
                this.getWindow().setAttributes(lp);
                break;
            case R.id.id_top_count:
                if(this.selectedPaths.size() > 0) {
                    if(!CommonUtils.checkStorageSpace(this)) {
                        return;
                    }

                    // Up to 9 paths are returned; a list of 10 or more shows the limit toast
                    // instead.
                    if(this.selectedPaths.size() < 10) {
                        this.setResult(RESULT_OK, (new Intent()).putExtra("result", this.selectedPaths));
                        this.finish();
                    } else {
                        this.showToast(this.getResources().getString(R.string.max_images_limit));
                    }
                }
                break;
            case R.id.id_total_count:
                if(this.selectedPaths.size() > 0) {
                    // Previews only the selected images, starting at the first; the result comes
                    // back to onActivityResult as request 12.
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("mypic", 3);
                    intent.putExtra("position", 0);
                    intent.putStringArrayListExtra("urls", this.selectedPaths);
                    intent.putStringArrayListExtra("selects", this.selectedPaths);
                    this.startActivityForResult(intent, 12);
                } else {
                    this.showToast(this.getResources().getString(R.string.no_images_chosen));
                }
                break;
            case R.id.top_left:
                this.finish();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photoselect);
        // The mode must be read before initViews and the adapter use it.
        this.selectType = this.getIntent().getStringExtra("type");
        this.targetName = this.getIntent().getStringExtra("target");
        // Views and the popup exist before the scan starts, so the handler can refresh the adapter
        // when it fires.
        this.initViews();
        this.loadData();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
            // Idle (0) resumes image loading and fling (2) pauses it, so fast scrolls do not start
            // loads for cells that fly past; touch scrolling (1) changes nothing.
            case 0:
                (new GlideImageLoader()).resumeRequests(this);
                break;
            case 1:
            default:
                break;
            case 2:
                (new GlideImageLoader()).pauseRequests(this);
        }

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // Orders files from newest to oldest by modification time
    public class ModifiedTimeComparator implements Comparator<File> {
        public int compare(File lhs, File rhs) {
            // Returns 1 when lhs is older, so later times sort first: files modified at 200 and
            // 100 end up ordered 200, 100.
            return lhs.lastModified() < rhs.lastModified()?1:(lhs.lastModified() > rhs.lastModified()?-1:0);
        }
    }

    private class ImageGridAdapter extends ViewHolderAdapter {
        public ImageGridAdapter(Context context, List data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, final int position, final Object item) {
            final NormalImageView imageView = (NormalImageView)holder.findView(R.id.id_item_image);
            final ImageView selectView = (ImageView)holder.findView(R.id.id_item_select);
            if(PhotoSelectedActivity.this.selectType.equals("0")) {
                // Cells are reused, so the icon is reset first and the block at the end re-applies
                // the selected look.
                selectView.setImageResource(R.drawable.picture_unselected);
                selectView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping a selected image unselects it; otherwise it is added while fewer
                        // than 9 are picked, so the ninth pick works and a tenth shows a warning.
                        if(PhotoSelectedActivity.this.selectedPaths.contains(item.toString())) {
                            PhotoSelectedActivity.this.selectedPaths.remove(item.toString());
                            selectView.setImageResource(R.drawable.picture_unselected);
                            imageView.setColorFilter(null);
                        } else if(PhotoSelectedActivity.this.selectedPaths.size() >= 0 && PhotoSelectedActivity.this.selectedPaths.size() < 9) {
                            PhotoSelectedActivity.this.selectedPaths.add(item.toString());
                            selectView.setImageResource(R.drawable.pictures_selected);
                            // A translucent black filter darkens selected images.
                            imageView.setColorFilter(Color.parseColor("#77000000"));
                        } else if(PhotoSelectedActivity.this.selectedPaths.size() >= 9) {
                            PhotoSelectedActivity.this.showToast(PhotoSelectedActivity.this.getResources().getString(R.string.max_images_warning));
                        }

                        PhotoSelectedActivity.this.updateCountText();
                    }
                });
            } else {
                selectView.setVisibility(View.GONE);
            }

            Uri uri = Uri.fromFile(new File(item.toString()));
            imageView.setTransform("centerCrop");
            imageView.loadWithThumbnail(PhotoSelectedActivity.this, uri, null);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(PhotoSelectedActivity.this.selectType.equals("2")) {
                        // In mode 2 the tapped image goes straight to the avatar screen and this
                        // screen closes.
                        Intent avatarIntent = new Intent(PhotoSelectedActivity.this, AvatarChooseActivity.class);
                        avatarIntent.putExtra("result", item.toString());
                        PhotoSelectedActivity.this.startActivity(avatarIntent);
                        PhotoSelectedActivity.this.finish();
                    } else {
                        // Finds the tapped image's index in dirImagePaths so the preview opens on
                        // it, or on 0 if it is not found.
                        int currentPosition = 0;

                        for(int index = 0; index < PhotoSelectedActivity.this.dirImagePaths.size(); ++index) {
                            if(item.toString().equals(PhotoSelectedActivity.this.dirImagePaths.get(index))) {
                                currentPosition = index;
                            }
                        }

                        Intent previewIntent = new Intent(PhotoSelectedActivity.this, PreviewActivity.class);
                        previewIntent.putExtra("mypic", 3);
                        previewIntent.putExtra("position", currentPosition);
                        // Passes the whole folder and the current selection so picks can change in
                        // the preview; its result returns through onActivityResult.
                        previewIntent.putStringArrayListExtra("urls", PhotoSelectedActivity.this.dirImagePaths);
                        previewIntent.putStringArrayListExtra("selects", PhotoSelectedActivity.this.selectedPaths);
                        PhotoSelectedActivity.this.startActivityForResult(previewIntent, 12);
                    }

                }
            });
            // Brings a reused cell in line with selectedPaths; the else clears only the filter,
            // since the icon was already reset in mode 0 and is hidden in other modes.
            if(PhotoSelectedActivity.this.selectedPaths.contains(item.toString())) {
                selectView.setImageResource(R.drawable.pictures_selected);
                imageView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                imageView.setColorFilter(null);
            }

        }
    }
}
