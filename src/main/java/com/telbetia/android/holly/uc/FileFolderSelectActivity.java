/*
 * Lets the user choose a destination folder for a file move within a session, showing one level of
 * the folder tree per activity instance. Each instance loads the children of the parentFileFolder
 * extra through queryGroupFile and drops the first entry whose ID contains "_pic" as well as any
 * ID listed in excludeFileFolders. Choosing a folder asks for confirmation, then returns it as
 * JSON under "fileFloder" together with the "target" extra. A folder with children opens a nested
 * instance under request code 69, whose result this instance forwards to its own caller before
 * finishing, so a choice made deep in the tree unwinds back to the first caller.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件夹选择（文件移动Folder）
 */
public class FileFolderSelectActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private String sessionId, sessionType, parentFolder;
    /**
     * Read from the intent with a default of 0. The value 0 is sent to the query as "E" and any
     * other value as "C", and it is passed unchanged to nested levels.
     */
    private int type;
    private List<FileBean> files;
    private FolderAdapter adapter;
    /**
     * Folder IDs hidden from the list; the same list is forwarded to every nested level.
     */
    private ArrayList<String> excludedFolderIds;
    /**
     * Replaced in initData by the "target" intent extra, then echoed back unchanged in the result
     * and forwarded to nested levels.
     */
    private String target = "";

    private class FolderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_fileFolderSelectActivity:
                    // The bottom button confirms with a new, empty FileBean rather than any listed
                    // folder.
                    confirmMove(new FileBean());
                    break;
            }
        }
    }

    private class FolderAdapter extends ViewHolderAdapter<FileBean> {
        public FolderAdapter(Context context, List<FileBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final FileBean file) {
            ImageView selectImage = (ImageView) holder.findView(R.id.img_select_item_selectFileFolder);
            TextView nameText = (TextView) holder.findView(R.id.tv_fileFolderName_item_selectFileFolder);
            ImageView arrowImage = (ImageView) holder.findView(R.id.img_arrow_item_selectFileFolder);
            nameText.setText(file.getFileName());
            // The arrow is shown only for folders that have subfolders, matching the row-click
            // rule that opens a deeper level for them.
            arrowImage.setVisibility(file.getChildFileFolder().size() == 0 ? View.GONE : View.VISIBLE);
            // The select icon confirms this folder directly, even when it has subfolders.
            selectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmMove(file);
                }
            });
        }
    }

    private void confirmMove(final FileBean bean) {
        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_move), getResources().getString(R.string.move), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The bean is serialised with fastjson under the key "fileFloder", the same
                // spelling onActivityResult relays from nested levels.
                setResult(Activity.RESULT_OK, new Intent().putExtra("fileFloder", JSON.toJSONString(bean)).putExtra("target", target));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 69 matches the nested launch in the row-click listener; a cancelled nested level
        // leaves this level open.
        if (requestCode == 69 && resultCode == Activity.RESULT_OK && data != null) {
            // Relays the nested level's folder and target unchanged, then finishes so that each
            // level in the chain closes in turn.
            setResult(Activity.RESULT_OK, new Intent().putExtra("fileFloder", data.getStringExtra("fileFloder")).putExtra("target", data.getStringExtra("target")));
            finish();
        }
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout llReturn = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        tvTitle.setText(getResources().getString(R.string.select_directory));
        llReturn.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.mListView_fileFolderSelectActivity);
        listView.setAdapter(adapter = new FolderAdapter(getApplicationContext(), files, R.layout.item_selectfilefolder));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileBean bean = files.get(position);
                // A folder without subfolders is offered for confirmation right away; otherwise
                // one level deeper is opened with this folder's ID as the new parent.
                if(bean.getChildFileFolder().size() == 0){
                    confirmMove(bean);
                } else {
                    // The nested level receives the same session, exclusions, target and type,
                    // with the tapped folder's ID as its parentFileFolder.
                    startActivityForResult(new Intent(FileFolderSelectActivity.this, FileFolderSelectActivity.class)
                            .putExtra("sessionId", sessionId).putExtra("sessionType", getIntent().getStringExtra("sessionType"))
                            .putExtra("parentFileFolder", bean.get_id()).putExtra("excludeFileFolders", excludedFolderIds)
                            .putExtra("target", target).putExtra("type", type), 69);
                }
            }
        });

        Button btConfirm = (Button) findViewById(R.id.bt_fileFolderSelectActivity);
        FolderClickListener clickListener = new FolderClickListener();
        llReturn.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);
    }

    private void loadFiles() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // parentFolder selects which level to list, and type picks the "E" or "C" category.
        WorkOrderApi.getInstance().queryGroupFile(userInfo.getAccount(), userInfo.getId(), sessionId, sessionType, parentFolder, type == 0 ? "E" : "C", false, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The "fileBeans" entry is cast without a check and then edited in place.
                        List<FileBean> fileBeans = (List<FileBean>) map.get("fileBeans");
                        for (FileBean bean : fileBeans) {
                            // Only the first match is removed. Breaking out right after remove
                            // also avoids continuing to iterate a list that was just modified,
                            // which would throw ConcurrentModificationException.
                            if (bean.get_id().contains("_pic")) {
                                fileBeans.remove(bean);
                                break;
                            }
                        }
                        // Despite its name, excludes collects the beans to keep. For example, with
                        // excluded IDs [a] and beans [a, b], the list keeps only b.
                        List<FileBean> excludes = new ArrayList<>();
                        if (excludedFolderIds.size() != 0) {
                            for (FileBean bean : fileBeans)
                                if (!excludedFolderIds.contains(bean.get_id()))
                                    excludes.add(bean);
                        } else excludes.addAll(fileBeans);
                        // Contents are replaced in place because the adapter was bound to this
                        // same list in initViews.
                        files.clear();
                        files.addAll(excludes);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");
        type = getIntent().getIntExtra("type", 0);
        parentFolder = getIntent().getStringExtra("parentFileFolder");
        excludedFolderIds = getIntent().getStringArrayListExtra("excludeFileFolders");
        target = getIntent().getStringExtra("target");
        // The list must exist before initViews binds the adapter, and loadFiles runs last so the
        // adapter exists when its callback notifies it.
        files = new ArrayList<>();
        initViews();
        loadFiles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_folder_select);
        initData();
    }
}
