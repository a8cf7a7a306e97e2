/*
 * Screen for adding a comment to a work order: the user types text, with its length shown against
 * 500, attaches photos or files, and submits. onCreate reads the signed-in user and the
 * workSheetId extra and creates the uploadFiles list before initViews gives that list to the
 * adapter. Attachments come back through onActivityResult under request code 13 for the camera and
 * 14 for the file picker; files not yet in storage are uploaded before being added to uploadFiles.
 * Submitting sends the text and uploadFiles through discussSheet, and on success finishes with
 * RESULT_OK and a WorkSheetProcess serialized as JSON under the workSheetProcess extra.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetProcess;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

//添加评论页面
public class WorkSheetCommentActivity extends UcBaseActivity {

   private TextView numberText;                  //文本框输入字数
   private EditText contentEdit;                 //输入评论正文
   /**
    * The same list is shown by the adapter, sent by discussSheet and set on the returned process,
    * so each change is followed by notifyDataSetChanged.
    */
   private List<UploadFileBean> uploadFiles;     //上传的文件列表
   private FileListAdapter fileAdapter;          //上传文件的适配器
   private String workSheetId;                   //要评论的工单id
   private UserInfo user;                        //用户信息
   /**
    * Used by one file-picker batch at a time; its upload callbacks change it while holding the
    * lock on that batch's list.
    */
   private int pendingUploadCount;               //尚未处理完的上传数目

   /**
    * 初始化页面元素
    */

   private void initViews()
   {
      LinearLayout linearLayout =(LinearLayout)findViewById(R.id.ll_worksheet_comment);
      //给布局设置水印
      WatermarkDrawable.applyWatermark(linearLayout);

      // The title and back button are looked up inside the title view, not in the whole window.
      View titleView=findViewById(R.id.publicTitle);
      TextView titleText = (TextView)titleView.findViewById(R.id.tv_title);
      LinearLayout backBtn=(LinearLayout)titleView.findViewById(R.id.img_pb_title_back);
      titleText.setText(getResources().getString(R.string.Work_Order_Comments));
      backBtn.setVisibility(View.VISIBLE);

      numberText = (TextView)findViewById(R.id.tv_num_workSheetCommentActivity);
      contentEdit = (EditText) findViewById(R.id.et_content_workSheetCommentActivity);
      TextView addFileText = (TextView) findViewById(R.id.tv_addFile_workSheetCommentActivity);
      ListView fileView = (ListView) findViewById(R.id.mListView_workSheetCommentActivity);
      Button submitBtn = (Button) findViewById(R.id.bt_submit_workSheetCommentActivity);

      // Only afterTextChanged does any work; TextWatcher requires the other two methods.
      contentEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            //文本改变后显示字数
            int length=s.toString().length();
            // length() counts UTF-16 units, so an emoji usually adds 2, e.g. 12/500 becomes
            // 14/500.
            numberText.setText(length+"/500");
         }
      });

      // Built with uploadFiles, which must already exist, so initViews runs after onCreate creates
      // the list.
      fileAdapter = new FileListAdapter(this,uploadFiles,R.layout.item_customfields_file);
      fileView.setAdapter(fileAdapter);
      fileView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped row's file by its OSS id with an empty folder name.
            UploadFileBean file=uploadFiles.get(position);
            CommonUtils.openFileDetails(file.getOssId(),"",file.getFileName());

         }
      });

      // One listener serves back, add-file and submit, and dispatches on the view id.
      ActionClickListener listener = new ActionClickListener();
      backBtn.setOnClickListener(listener);
      addFileText.setOnClickListener(listener);
      submitBtn.setOnClickListener(listener);
   }

   //点击监听器
   private class ActionClickListener implements View.OnClickListener{
      @Override
      public void onClick(View v) {
         // The keyboard is hidden first on every click, including back.
         CommonUtils.hideKeyboard(getWindow().getDecorView());
         switch (v.getId())
         {
            //上传文件
            case R.id.tv_addFile_workSheetCommentActivity:
               // At exactly 30 attachments the popup is not shown.
               if (uploadFiles.size() == 30)
               {
                  showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Photos));
                  return;
               }
               // The popup reports the index of the chosen option in the order added: 0 is the
               // camera and 1 is the file picker.
               List<String> itemList = new ArrayList<>();
               itemList.add(getResources().getString(R.string.Take_Photo));
               itemList.add(getResources().getString(R.string.File));
               new BottomFunctionPopup(WorkSheetCommentActivity.this, itemList, new BottomFunctionPopup.ItemSelectListener() {
                  @Override
                  public void onItemSelected(int index) {
                     if (index == 0)
                     {
                        // Request code 13 routes the photo to the camera branch of
                        // onActivityResult.
                        CommonUtils.startCameraWithPermission(WorkSheetCommentActivity.this,13);
                     }
                     else if (index == 1)
                     {
                        // Asks the picker for at most the free slots, e.g. 26 attachments allow 4
                        // more; code 14 routes the result to the file branch of onActivityResult.
                        CommonUtils.openFileSelect(WorkSheetCommentActivity.this, 30 - uploadFiles.size(), 14);
                     }
                  }
               }).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
               break;
            //返回
            case R.id.img_pb_title_back:
               finish();
               break;
               //提交评论
            case R.id.bt_submit_workSheetCommentActivity:

               // Trimmed, so text of only spaces counts as empty; the trimmed text is both sent
               // and set on the returned process.
               final String content = contentEdit.getText().toString().trim();
               //如果评论content为空串且无上传文件，提醒用户输入评论内容
               if (TextUtils.isEmpty(content) && uploadFiles.size() == 0)
               {
                  showToast(getResources().getString(R.string.Please_Enter_Comment_or_Upload_Attachment));
                  return;
               }

               // Both callbacks below dismiss this progress.
               showProgress(getResources().getString(R.string.Please_Wait1), false);
               // Sends the user's account, id, session and display name together with the sheet
               // id, the trimmed text and the current attachment list; both callbacks move to the
               // main thread before touching views.
               WorkOrderApi.getInstance().discussSheet(user.getAccount(),
                       user.getId(),
                       user.getMepSessionID(),
                       user.getDisplayname(),
                       workSheetId,
                       content,
                       uploadFiles,
                       new IndexedCallback<String>() {
                          @Override
                          public void onItem(int seq, final String result) {
                             CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                   dismissProgress();
                                   // The returned string is shown as-is in the toast before the
                                   // screen closes.
                                   showToast(result);

                                   //构造WorkSheetProcess对象，回传回去
                                   WorkSheetProcess sheetProcess = new WorkSheetProcess();
                                   // The creator is the current user's id, and the member details
                                   // come from the local MemberDao lookup.
                                   sheetProcess.setCreateUser(user.getId());
                                   MemberDao memberDao = new MemberDao(getApplicationContext());
                                   sheetProcess.setCreatorMember(memberDao.getMemberById(user.getId()));
                                   // The creation time is the device clock in milliseconds.
                                   sheetProcess.setCreateTime((new Date()).getTime());
                                   sheetProcess.setTitle(getResources().getString(R.string.Comment));
                                   sheetProcess.setContent(content);
                                   sheetProcess.setFileList(uploadFiles);
                                   sheetProcess.setEnable(true);
                                   sheetProcess.setState(16);
                                   sheetProcess.setSheetId(workSheetId);

                                   // Serialized with fastjson to fit in an Intent extra; the
                                   // result is delivered under the key workSheetProcess.
                                   setResult(RESULT_OK,new Intent().putExtra("workSheetProcess",JSON.toJSONString(sheetProcess)));
                                   finish();
                                }
                             });
                          }

                          @Override
                          public void onFailure(int code, final String result) {
                             CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                   dismissProgress();
                                   // On failure the screen stays open with the text and
                                   // attachments kept, so the user can submit again.
                                   showToast(result);
                                }
                             });
                          }
                       });
               break;
         }
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      //拍照生成的文件压缩后上传，并将上传的文件添加到列表中显示
      if (requestCode == 13 && resultCode == RESULT_OK)
      {
         // Compresses the file at CommonUtils' photo path; the callback receives the compressed
         // copy.
         PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
            @Override
            public void onCompressed(File compressedFile) {

               final UploadFileBean temp=new UploadFileBean();
               // The OSS id is a random UUID plus the file's extension, e.g. <uuid>.jpg, so each
               // upload gets its own id.
               temp.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(compressedFile.getName()));
               // The display name is generated rather than taken from the file.
               temp.setFileName(CommonUtils.createImageFileName());
               temp.setFileSize(compressedFile.length());
               temp.setLocation(compressedFile.getAbsolutePath());
               temp.setType(CommonUtils.getFileExtension(compressedFile.getName()));
               // The address is computed from the OSS id before uploading; the adapter later loads
               // the thumbnail from it.
               temp.setAddress(FileTransferManager.getInstance().getFileUrl(temp.getOssId()));

               // This progress covers the single upload, and both callbacks dismiss it.
               showProgress(getResources().getString(R.string.Please_Wait1),false);

               FileTransferManager.getInstance().uploadLocalFile(temp.getOssId(), temp.getLocation(), user.getId(), new FileTransferManager.TransferCallback() {
                  @Override
                  public void onFailure()
                  {
                     CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                           dismissProgress();
                           showToast(getResources().getString(R.string.Upload_Failed));

                        }
                     });
                  }
                  @Override
                  public void onSuccess()
                  {
                     CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                           dismissProgress();

                           // Only a successful upload is listed, inserted at the top; a failure
                           // leaves the list unchanged.
                           uploadFiles.add(0,temp);
                           fileAdapter.notifyDataSetChanged();
                        }
                     });
                  }
               });

            }
         });

      }
      //通过“文件”上传的文件，判断是否未上传，若未上传，则要上传
      else if (requestCode == 14 && resultCode == RESULT_OK && data != null)
      {
         // Files chosen in the picker, read from the files extra.
         ArrayList<FileBean> tempList=(ArrayList<FileBean>) data.getSerializableExtra("files");
         final List<UploadFileBean> files=new ArrayList<>();

         //若当前文件尚未上传，则上传，全部处理完之后，将其添加到列表中显示
         for (FileBean uploadFile:tempList)
         {
            UploadFileBean temp=new UploadFileBean();

            // Entries with no OSS id are local files still to upload; entries that have one are
            // copied over and marked as uploaded.
            if(TextUtils.isEmpty(uploadFile.getOssId()))
            {
               // A new id is a random UUID plus the file name's extension, while the type is taken
               // from the local path's extension.
               temp.setOssId(UUID.randomUUID()+ CommonUtils.getFileExtension(uploadFile.getFileName()));
               temp.setFileName(uploadFile.getFileName());
               temp.setFileSize(uploadFile.getFileSize());
               temp.setLocation(uploadFile.getLocationPath());
               temp.setAddress(FileTransferManager.getInstance().getFileUrl(temp.getOssId()));
               temp.setType(CommonUtils.getFileExtension(uploadFile.getLocationPath()));
               temp.setUploaded(false);
            }
            else
            {
               temp.setOssId(uploadFile.getOssId());
               temp.setFileName(uploadFile.getFileName());
               temp.setLocation(uploadFile.getLocationPath());
               temp.setFileSize(uploadFile.getFileSize());
               temp.setAddress(uploadFile.getAddress());
               // For files already stored, the type is the bean's suffix name rather than a
               // computed extension.
               temp.setType(uploadFile.getSuffixName());
               temp.setUploaded(true);
            }
            files.add(temp);
         }
         // Shown before the counting starts, so it covers uploads and already-stored files alike.
         showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1),true,false);

         // The counter starts at the batch size and drops once per file, uploaded or not, and
         // whichever decrement reaches zero adds the batch. E.g. 2 new files and 1 stored file:
         // the stored one takes it to 2 at once, then the two uploads take it to 1 and 0.
         pendingUploadCount=files.size();
         // Iterates over a copy because failure callbacks remove entries from files while this
         // loop may still be running.
         for (final UploadFileBean file:new ArrayList<>(files))
         {
            if (!file.isUploaded())
            {
               FileTransferManager.getInstance().uploadLocalFile(file.getOssId(), file.getLocation(), user.getId(), new FileTransferManager.TransferCallback() {
                  @Override
                  public void onFailure()
                  {
                     final int remaining;
                     // The lock on files makes the decrement, the removal and the read of the
                     // count one step for callbacks finishing on different threads.
                     synchronized (files)
                     {
                        pendingUploadCount--;
                        files.remove(file);
                        // The count is copied inside the lock, so the zero test outside uses this
                        // callback's own value.
                        remaining=pendingUploadCount;
                     }

                     if (remaining==0)
                     {
                        CommonUtils.runOnMainThread(new Runnable() {
                           @Override
                           public void run() {
                              dismissProgress();
                              // Failed files were removed above, so only uploaded and
                              // already-stored files are appended, in selection order.
                              uploadFiles.addAll(files);
                              fileAdapter.notifyDataSetChanged();
                           }
                        });
                     }
                  }

                  @Override
                  public void onSuccess()
                  {
                     final int remaining;
                     synchronized (files)
                     {
                        pendingUploadCount--;
                        remaining=pendingUploadCount;
                     }

                     // Same completion as the failure path: whichever callback finishes last adds
                     // the whole batch.
                     if (remaining==0)
                     {
                        CommonUtils.runOnMainThread(new Runnable() {
                           @Override
                           public void run() {
                              dismissProgress();
                              uploadFiles.addAll(files);
                              fileAdapter.notifyDataSetChanged();
                           }
                        });
                     }
                  }
               });
            }
            else
            {
               // Already-stored files count as done at once on the main thread, so if every
               // selected file was already stored, the batch is added here without any upload.
               final int remaining;
               synchronized (files)
               {
                  pendingUploadCount--;
                  remaining=pendingUploadCount;
               }
               if (remaining==0)
               {
                  dismissProgress();
                  uploadFiles.addAll(files);
                  fileAdapter.notifyDataSetChanged();
               }
            }
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_work_sheet_comment);
      // User info comes from the application object and is used for every upload and for the
      // submit call.
      user=((UCApplication)UCApplication.getAppContext()).getUserInfo();
      uploadFiles=new ArrayList<>();
      // Id of the work order being commented on; it is sent with the comment and set on the
      // returned process.
      workSheetId=getIntent().getStringExtra("workSheetId");
      initViews();
   }

   //文件上传列表的单文件显示
  private class FileListAdapter extends ViewHolderAdapter<UploadFileBean> {

      public FileListAdapter(Context context, List<UploadFileBean> datas,int layoutId)
      {
         super(context, datas, layoutId);
      }

      @Override
      public void bindView(ViewHolder viewHolder, final int position, final UploadFileBean item) {
         final ImageView fileImage = (ImageView)viewHolder.findView(R.id.img_item_customfields_file);
         final ImageView videoView=(ImageView)viewHolder.findView(R.id.img_video_customfields_file);
         TextView fileNameText = (TextView)viewHolder.findView(R.id.tv_name_item_customfields_file);
         TextView fileSizeText = (TextView)viewHolder.findView(R.id.tv_fileSize_item_customfields_file);
         TextView delText = (TextView)viewHolder.findView(R.id.tv_delete_item_customfields_file);


         // The video badge is reset on every bind because ListView reuses row views; only the mp4
         // branch shows it.
         videoView.setVisibility(View.GONE);
         //如果是图片格式
         if(item.getType().equals(".jpg")||item.getType().equals(".jpeg")||item.getType().equals(".png"))
         {
            // Images load a resized remote copy through OssUtils, with the same placeholder while
            // loading and on error.
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.pictures_no)
                    .setErrorRes(R.drawable.pictures_no)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, Uri.parse(OssUtils.getInstance().getResizedImageUrl(item.getAddress(),0.2)), fileImage,null);
         }
         else if (item.getType().equals(".word"))
         {
            // Document types show a bundled icon, passed both as the placeholder and as the image
            // itself.
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.word)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, R.drawable.word, fileImage,null);
         }
         else if (item.getType().equals(".ppt"))
         {
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.ppt)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, R.drawable.ppt, fileImage,null);
         }
         else if (item.getType().equals(".pdf"))
         {
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.pdf)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, R.drawable.pdf, fileImage,null);
         }
         else if (item.getType().equals(".xls"))
         {
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.xls)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, R.drawable.xls, fileImage,null);
         }
         else if (item.getType().equalsIgnoreCase(".mp4"))
         {
            // Only mp4, matched regardless of case, shows the play badge; its thumbnail is a
            // snapshot URL built from the video address.
            videoView.setVisibility(View.VISIBLE);
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.pictures_no)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(item.getAddress())), fileImage,null);
         }
         else
         {
            // Any other type gets the generic file icon, including upper-case image extensions
            // such as .JPG, since the image checks are case-sensitive.
            new GlideImageLoader()
                    .applyTransform("centerCrop")
                    .setPlaceholder(R.drawable.icon_file)
                    .loadWithThumbnail(WorkSheetCommentActivity.this, R.drawable.icon_file,fileImage,null);
         }

         //点击打开文件
         fileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Images open in the preview screen with a shared-element transition named preview;
               // other files open through CommonUtils.
               if (item.getType().equals(".jpg") || item.getType().equals(".jpeg") || item.getType().equals(".png"))
               {
                  Intent intent = new Intent(WorkSheetCommentActivity.this, PreImageActivity.class);
                  intent.putExtra("url", item.getAddress());
                  startActivity(intent,
                          ActivityOptions.makeSceneTransitionAnimation(WorkSheetCommentActivity.this, v, "preview").toBundle());
               }
               else
               {

                  // The object id passed on is the last path segment of the address, e.g. an
                  // address ending in /abc.pdf gives abc.pdf; File is used only to split the path.
                  File file = new File(item.getAddress());
                  String fileObjectId=file.getName();
                  String folderName="";
                  String showName=item.getFileName();
                  CommonUtils.openFileDetails(fileObjectId,folderName,showName);
               }
            }
         });

         fileNameText.setText(item.getFileName());
         fileSizeText.setText(CommonUtils.formatFileSize(item.getFileSize()));
         // A size of 0 hides the size label.
         fileSizeText.setVisibility(item.getFileSize() != 0?View.VISIBLE:View.GONE);

         delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Removes the first entry in uploadFiles that equals this item and refreshes the
               // list; nothing here deletes the file from remote storage.
               uploadFiles.remove(item);
               fileAdapter.notifyDataSetChanged();
            }
         });

         // The delete control is shown on every row of this screen.
         delText.setVisibility(View.VISIBLE);
      }
   }
}
