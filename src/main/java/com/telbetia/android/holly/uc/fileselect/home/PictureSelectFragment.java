/*
 * Shows the device's images and videos in a grid, loaded newest first in pages of 100, and lets
 * the user tick items into the selection list that FileHomeActivity holds. A load starts in
 * refresh or when scrolling nears the end. loadPictures then starts a LoadTask thread, which calls
 * queryPictures and posts a LoadResultTask back to the main thread. That task appends the page and
 * advances offset and hasMore. The fragment and both tasks share pictures, offset, loading,
 * hasMore and lock, and the loading flag set under lock keeps two loads from overlapping. Tapping
 * an item opens a preview of up to 50 neighbouring items, and the selection that comes back is
 * broadcast or written back into the shared list.
 */
package com.telbetia.android.holly.uc.fileselect.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.fileselect.FileSelectPictureActivity;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PermissionHelper;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectFragment extends BaseFragment {
    /**
     * Backing list of the grid adapter, cleared by refresh and extended page by page by
     * LoadResultTask.
     */
    ArrayList<FileBean> pictures;
    PictureAdapter adapter;

    private static final int PAGE_SIZE = 100;
    /**
     * How close to the end, in items, the last visible cell must be before the next page is
     * requested.
     */
    private static final int PRELOAD_THRESHOLD = 20;

    /**
     * Number of rows already appended; the next page is queried from this position.
     */
    int offset = 0;
    /**
     * True while a LoadTask is in flight; read and set under lock in loadPictures.
     */
    boolean loading = false;
    /**
     * Set to false once a page comes back short or empty, after which loadPictures does nothing
     * until refresh.
     */
    boolean hasMore = true;
    final Object lock = new Object();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_picture);
        init();
    }

    private void init() {
        pictures = new ArrayList<>();
        setupGrid();
        PermissionHelper helper = new PermissionHelper(PictureSelectFragment.this);
        // Loads right away only if the permission is already granted; otherwise the first load
        // waits for onRequestPermissionsResult.
        if (helper.requestReadStoragePermission() == PackageManager.PERMISSION_GRANTED) {
            refresh();
        }
    }

    private void setupGrid() {
        GridView gridView = (GridView) findViewById(R.id.gridview_pcitureFragment);
        // The adapter wraps the same pictures list, so items added later appear after
        // notifyDataSetChanged.
        gridView.setAdapter(adapter = new PictureAdapter(getHostContext(), pictures, R.layout.item_grid_picture_50));
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Glide image requests are paused during a fling and resumed when scrolling stops;
                // a touch scroll leaves them as they are.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        resumeLoading();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        pauseLoading();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0) {
                    // Example: with 100 items, first visible 70 and 12 visible, 82 >= 80, so the
                    // next page is requested; repeated calls are absorbed by the guard in
                    // loadPictures.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount - PRELOAD_THRESHOLD) {
                        loadPictures(false);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                ArrayList<FileBean> mPictures = new ArrayList<>();

                // Pass at most 50 pictures around the clicked position to the preview.
                if (pictures.size() <= 50) {
                    mPictures.addAll(pictures);
                } else {
                    // Example with 200 items: pos 10 takes 0..50, pos 100 takes 75..125, and pos
                    // 190 fails 190 + 25 < 200 and so takes the last 50, 150..200.
                    if (pos <= 25) {
                        mPictures.addAll(pictures.subList(0, 50));
                    } else if (pos + 25 < pictures.size()) {
                        mPictures.addAll(pictures.subList(pos - 25, pos + 25));
                    } else {
                        mPictures.addAll(pictures.subList(pictures.size() - 50, pictures.size()));
                    }
                }

                // Request code 2 is the one onActivityResult checks, and the path tells the
                // preview which item in the window was tapped.
                startActivityForResult(new Intent(getActivity(), FileSelectPictureActivity.class)
                        .putExtra("imageFileBeans", mPictures)
                        .putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
                        .putExtra("path", pictures.get(pos).getLocationPath())
                        .putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 2);
            }
        });
    }

    private void refresh() {
        // Without mounted external storage only a toast is shown, and the current list and paging
        // state stay as they are.
        if (!CommonUtils.isExternalStorageMounted()) {
            showToast(getResources().getString(R.string.no_external_storage));
            return;
        }
        // Resets paging so the next load starts at row 0 with a cleared list and a progress
        // dialog.
        offset = 0;
        hasMore = true;
        loading = false;
        pictures.clear();
        loadPictures(true);
    }

    private void loadPictures(boolean showProgress) {
        synchronized (lock) {
            // Test and set in one locked block, so two scroll callbacks cannot both start a load.
            if (loading || !hasMore) return;
            loading = true;
        }
        if (showProgress) {
            showProgressDialog(getResources().getString(R.string.please_wait), false);
        }
        // The offset is captured when the load starts; LoadResultTask advances the field only
        // after the page arrives.
        final int currentOffset = offset;
        new Thread(new LoadTask(this, currentOffset, showProgress)).start();
    }

    /**
     * Returns at most pageSize images and videos starting at offset, sorted by modification time
     * descending, or an empty list when the resolver returns no cursor. It is called from
     * LoadTask's worker thread.
     */
    final List<FileBean> queryPictures(Context context, int offset, int pageSize) {
        List<FileBean> result = new ArrayList<>(pageSize);
        ContentResolver cr = context.getContentResolver();

        String[] projection;
        // From Android Q on, DATA is not requested, and each item's location is built from _ID as
        // a content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DURATION,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.RELATIVE_PATH
            };
        } else {
            projection = new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DURATION,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.MEDIA_TYPE
            };
        }

        // Only images and videos, newest first.
        String selection = MediaStore.Files.FileColumns.BUCKET_ID + " IS NOT NULL"
                + " AND ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?"
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?"
                + ")";

        String[] selectionArgs = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
        };

        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

        Cursor cursor = null;
        try {
            // From Android R on, limit and offset go into the query Bundle; older versions run the
            // full query and page by hand below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                cursor = cr.query(MediaStore.Files.getContentUri("external"),
                        projection, queryArgs, null);
            } else {
                cursor = cr.query(MediaStore.Files.getContentUri("external"),
                        projection, selection, selectionArgs, sortOrder);
            }
            if (cursor == null) {
                return result;
            }

            int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int durationColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
            int lastModifiedColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            // Stays -1 on Q and later, where DATA is neither projected nor read.
            int dataColumn = -1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            }

            // Below API 30, skip to the offset position and limit by hand.
            // From API 30 on, offset and limit are passed via query args.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && offset > 0) {
                // Example: offset 100 moves to position 99, so the first moveToNext lands on row
                // 100, the first row of the new page.
                cursor.moveToPosition(offset - 1);
            }

            int count = 0;
            String cachePath = CommonUtils.getPictureCachePath();
            while (cursor.moveToNext()) {
                // count only grows for rows that are kept, so rows skipped by the filter below do
                // not use up the page.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && count >= pageSize) break;

                long size = cursor.getLong(sizeColumn);
                long duration = cursor.getLong(durationColumn);
                long lastModified = cursor.getLong(lastModifiedColumn);
                int id = cursor.getInt(idColumn);
                int mediaType = cursor.getInt(mediaTypeColumn);

                String data;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Content URI for this row in the external files collection, used as the
                    // location on Q and later.
                    Uri contentUri = MediaStore.Files.getContentUri("external", id);
                    data = contentUri.toString();
                } else {
                    data = cursor.getString(dataColumn);
                }

                // skip cache files that no longer exist.
                if (!TextUtils.isEmpty(data) && (!data.startsWith(cachePath) || new File(data).exists())) {
                    FileBean fileBean = new FileBean();
                    fileBean.setType(1);
                    fileBean.setFileName(cursor.getString(nameColumn));
                    fileBean.setLocationPath(data);
                    fileBean.setLastupdate(lastModified);
                    fileBean.setFileSize(size);//file length
                    fileBean.setSuffixName(CommonUtils.getFileExtensionFromPath(data));
                    fileBean.setDuration(duration);
                    // The row id is kept only for videos and -1 otherwise; the adapter and toUri
                    // treat a value above 0 as a video.
                    int videoId = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? id : -1;
                    fileBean.setVideoId(videoId);
                    result.add(fileBean);
                    count += 1;
                }
            }

            if (result.size() < pageSize) {
                hasMore = false;
            }
        } finally {
            // Runs on every exit, including the early return when the cursor is null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void pauseLoading() {
        new GlideImageLoader().pauseRequests(getActivity());
    }

    public void resumeLoading() {
        new GlideImageLoader().resumeRequests(getActivity());
    }

    /**
     * Binds each cell's thumbnail, the video badge with its duration, and the checkmark that adds
     * the item to or removes it from the shared selection.
     */
    class PictureAdapter extends ViewHolderAdapter<FileBean> {
        public PictureAdapter(Context context, List<FileBean> data, int resourceId) {
            super(context, data, resourceId);
        }


        @Override
        public void bindView(ViewHolder holder, int position, FileBean bean) {
            final NormalImageView imageView = (NormalImageView) holder.findView(R.id.img_item_picture);
            final ImageView img_item_picture_select = (ImageView) holder.findView(R.id.img_item_picture_select);
            final LinearLayout ll_video_item_picture_select = (LinearLayout) holder.findView(R.id.ll_video_item_picture_select);
            final TextView tv_video_duration_item_picture_select = (TextView) holder.findView(R.id.tv_video_duration_item_picture_select);

            // Video items, or an .mp4 suffix, get the video badge and duration; anything else is
            // shown as a picture.
            if (bean.getVideoId() > 0 || ".mp4".equalsIgnoreCase(bean.getSuffixName())) {
                ll_video_item_picture_select.setVisibility(View.VISIBLE);
                tv_video_duration_item_picture_select.setText(CommonUtils.formatDuration(bean.getDuration()));
                imageView.load(getActivity(), toUri(bean));
            } else {
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    uri = Uri.parse("file://" + "/" + bean.getLocationPath());
                } else {
                    uri = Uri.parse(bean.getLocationPath());
                }
                imageView.load(getActivity(), uri);
                ll_video_item_picture_select.setVisibility(View.GONE);
            }

            //If the current image is selected
            if (FileHomeActivity.selectedFiles.contains(bean)) {
                img_item_picture_select.setBackgroundResource(R.drawable.gouhong);
            } else {
                img_item_picture_select.setBackgroundResource(R.drawable.gouhui);
            }
            // The click toggles membership in the shared selection and redraws the checkmark, with
            // the count shown by FileHomeActivity updated through updateSelectionInfo.
            img_item_picture_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FileHomeActivity.selectedFiles.contains(bean)) {
                        FileHomeActivity.selectedFiles.remove(bean);
                        img_item_picture_select.setBackgroundResource(R.drawable.gouhui);
                        ((FileHomeActivity) getActivity()).updateSelectionInfo();
                    } else {
                        // Checks the count limit first, then the size limit, and adds the item
                        // only if both pass.
                        if (FileHomeActivity.selectedFiles.size() >= FileHomeActivity.maxSelectCount) {
                            showToast(getResources().getString(R.string.size_limit_hint) + FileHomeActivity.maxSelectCount + getResources().getString(R.string.file_count));
                        } else {
                            // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int;
                            // files of this size or larger are rejected with a toast.
                            if (bean.getFileSize() >= 500 * 1024 * 1024) {
                                showToast(getResources().getString(R.string.file_size_limit));
                            } else {
                                FileHomeActivity.selectedFiles.add(bean);
                                img_item_picture_select.setBackgroundResource(R.drawable.gouhong);
                                ((FileHomeActivity) getActivity()).updateSelectionInfo();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK the returned selection is broadcast as SEND_SELECT_FILE; on cancel with data it
        // replaces the shared selection, and the grid is redrawn so its checkmarks match.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            CommonUtils.getContext().sendBroadcast(new Intent("SEND_SELECT_FILE")
                    .putExtra("selectFileBeans", data.getSerializableExtra("selectFileBeans")));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED && data != null) {
            List<FileBean> beans = (List<FileBean>) data.getSerializableExtra("selectFileBeans");
            FileHomeActivity.selectedFiles.clear();
            FileHomeActivity.selectedFiles.addAll(beans);
            ((FileHomeActivity) getActivity()).updateSelectionInfo();
            adapter.notifyDataSetChanged();
        }
    }

    private Uri toUri(FileBean fileBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return fileBean.getVideoId() > 0 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    fileBean.getVideoId()) : Uri.parse(fileBean.getLocationPath());
        } else {
            String path = fileBean.getLocationPath();
            if (!path.startsWith("file://")) {
                path = "file://" + "/" + path;
            }
            return Uri.parse(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 7 is handled; if its first permission is granted, the list loads from
        // scratch.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, refresh picture list.
                refresh();
            }
        }
    }
}
