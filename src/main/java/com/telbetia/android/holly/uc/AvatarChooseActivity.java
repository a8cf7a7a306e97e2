/*
 * Lets the user crop a picked image to a square avatar box and upload it. Once the image view is
 * laid out, initClipView decodes the file at reduced size, overlays a ClipView and, on its first
 * draw, scales and centres the bitmap under the box; onTouch then drags and pinch-zooms it by
 * editing imageMatrix. Confirming captures the screen pixels under the box, saves them as a PNG,
 * uploads the file with FileTransferManager, records the name locally and then reports it to the
 * server on a worker thread. Every outcome comes back through messageHandler, which updates the UI
 * and finishes the activity.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.photo.ClipView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import app.remote.api.ApiException;
import app.remote.api.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class AvatarChooseActivity extends UcBaseActivity implements View.OnTouchListener, View.OnClickListener{

	/**
	 * Touch state for onTouch: MODE_DRAG after one finger goes down, MODE_ZOOM once a second
	 * finger lands more than 10 px away, MODE_NONE after any finger lifts.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	/**
	 * Message codes for messageHandler; MSG_UPLOAD_START means the file transfer has finished and
	 * the server notice should begin.
	 */
	public static final int MSG_UPLOAD_START = 5;
	public static final int MSG_UPLOAD_FAILED = 6;
	public static final int MSG_UPLOAD_SUCCESS = 7;
	private String imagePath;
	private UserInfo userInfo;
	private Member member;
	private MemberDao userService;
	
	private ClipView clipView;
	private ImageView imageView;
	/**
	 * Name of the uploaded file, written by the transfer success callback and read by
	 * requestUpload, so it must be set before uploadTask runs.
	 */
	private String uploadedPicture;

	/**
	 * imageMatrix is what the view shows; savedMatrix is a snapshot taken at gesture start, so
	 * each move is applied to the snapshot instead of stacking on the previous move.
	 */
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int touchMode = MODE_NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the zoom gesture began; the zoom scale is the current spacing divided by
	 * this.
	 */
	private float oldDistance = 1f;
	private Bitmap sourceBitmap;

	private RelativeLayout sureLayout;
	
	//Handler 对象
	 Handler messageHandler = new Handler(){
		// Built with the no-argument Handler constructor, so messages are handled on the thread
		// that created the activity, letting the worker thread and transfer callbacks pass UI work
		// here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPLOAD_START:
				dismissProgress();
				// The server notice is a network call, so it runs on a new thread; its outcome
				// comes back here as a success or failure message.
				new Thread(uploadTask).start();
				break;
			case MSG_UPLOAD_FAILED:
				dismissProgress();
				// Failure closes the screen, so the user must reopen it to try again.
				finish();
				showToast(getResources().getString(R.string.upload_failed));
				break;
			case MSG_UPLOAD_SUCCESS:
				finish();
				showToast(getResources().getString(R.string.upload_success));
				// The broadcast tells other screens that the avatar has changed.
				Intent intent = new Intent(BroadcastConstant.MODIFY_HEAD_PORTRAITS);
				sendBroadcast(intent);
				break;
			}
			
		}
		
	};
	/**
	 * 向服务器提交头像信息，并把结果发给 Handler.
	 */
	private Runnable uploadTask = new Runnable(){
		public void run() {
			try
			{
				String result = requestUpload();
				// Success is read only from the boolean "Succeed" field of the JSON reply; a
				// missing field counts as false, and a reply that fails to parse is caught below,
				// so every path ends in a message.
				boolean successed = JSON.parseObject(result).getBooleanValue("Succeed");

				if(successed){
					Message message = new Message();
					message.what = MSG_UPLOAD_SUCCESS;
					messageHandler.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = MSG_UPLOAD_FAILED;
					messageHandler.sendMessage(message);
				}
			}catch(ApiException e){
				e.printStackTrace();
				Message message = new Message();
				message.what = MSG_UPLOAD_FAILED;
				messageHandler.sendMessage(message);
			}catch (Exception e) {
				Message message = new Message();
				message.what = MSG_UPLOAD_FAILED;
				messageHandler.sendMessage(message);
			}
		}};
	/**
	 * 截取裁剪框内的画面.
	 * @return 裁剪后的图片
	 */
	private Bitmap captureClipArea(){
		//读取画面作图
        //获得系统的根视图
        View view = this.getWindow().getDecorView();
        // The decor view's drawing cache covers the whole window including the status bar, so the
        // box's top margin is shifted down by the status bar height, read from the visible frame's
        // top.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenDrawing = view.getDrawingCache();
        //获得状态栏高度
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusHeight=frame.top;
        //按裁剪框的位置和大小生成图片
        int width = clipView.getClipWidth();
        int height = clipView.getClipHeight();

        // Cuts the box out of the cache, e.g. a 300 x 300 box at margins (90, 200) with a 50 px
        // status bar is taken from (90, 250); a box reaching past the cache edge makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screenDrawing, clipView.getClipLeftMargin(),clipView.getClipTopMargin() + statusHeight, width, height);
        // The cache is released once the crop has been taken from it.
        view.destroyDrawingCache();
		return bitmap;
	}
      /**
       * 计算中点位置.
	   * @param point 线段中点
	   * @param event 事件
	   */
	  private void computeMidPoint(PointF point, MotionEvent event) {
			// Averages the first two pointers, e.g. (100, 200) and (300, 400) give (200, 300); at
			// least two pointers must be down.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x /2, y /2);
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypicchoose);

		//获取数据
		Intent intent = getIntent();
		// The image file path arrives in the "result" extra.
		imagePath = intent.getStringExtra("result");

		//获取用户内容
		UCApplication application = (UCApplication)getApplicationContext();
		userInfo = application.getUserInfo();
		userService =  new MemberDao(getApplicationContext()); 
		member = userService.getMemberById(userInfo.getId());

		imageView=(ImageView) findViewById(R.id.src_pic);
		imageView.setOnTouchListener(this);
		// Clip setup waits for the first global layout, since imageView.getTop() only has a real
		// value after layout; the listener removes itself so the clip view is built once.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initClipView(imageView.getTop());
			}
		});

		LinearLayout upload_left = (LinearLayout)findViewById(R.id.upload_left);
		upload_left.setOnClickListener(this);
		
		sureLayout = (RelativeLayout)findViewById(R.id.sure);
		sureLayout.setOnClickListener(this);
	}

	protected void initClipView(int topMargin) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode with inJustDecodeBounds only reads the image size into options; the
		// second decodes pixels at a quarter of each dimension (inSampleSize 4).
		options.inJustDecodeBounds=true;
		sourceBitmap = BitmapFactory.decodeFile(imagePath,options);
		options.inSampleSize = 4;
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		sourceBitmap = BitmapFactory.decodeFile(imagePath,options);
		// Both box sides come from UCApplication.clipSize, so the crop is always square.
		clipView=new ClipView(AvatarChooseActivity.this);
		clipView.setCustomTopBarHeight(topMargin);
		clipView.setClipHeight(UCApplication.clipSize);
		clipView.setClipWidth(UCApplication.clipSize);
		clipView.setOnDrawListener(new ClipView.OnDrawListener(){
			  @Override
			  public void onDraw() {
				if (sourceBitmap == null) {
					return;
				}
				// Removed before fitting so the initial fit runs only once and later redraws don't
				// undo the user's pan and zoom.
				clipView.removeOnDrawListener();
				//获取裁剪框的尺寸
				int clipHeight = clipView.getClipHeight();
				int clipWidth = clipView.getClipWidth();
				
				//初始条件计算
				int horizontalWhiteLength = clipWidth/2+clipView.getClipLeftMargin();
				int verticalWhiteLength = clipHeight/2+clipView.getClipTopMargin();
				int horizontalLength=sourceBitmap.getWidth();
				int verticalLength=sourceBitmap.getHeight();
				// The shorter image side is made to fill the box: with a 300 box, a 600 x 400
				// image (landscape) uses 300/400 = 0.75 and becomes 450 x 300, and a 400 x 600
				// image uses 300/400 = 0.75 on width and becomes 300 x 450.
				float scale= clipWidth *1f /horizontalLength;

				if(horizontalLength > verticalLength){
					scale= clipHeight *1f /verticalLength;
				}
				// dx and dy are half the scaled size, so translating by the box centre minus them
				// centres the image under the box; dy also adds getCustomTopBarHeight, set to the
				// image view's top, moving the image up by that amount.
				float dx=horizontalLength*scale/2;
				float dy=verticalLength*scale/2+clipView.getCustomTopBarHeight();
				//使用矩阵变换图片
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				//缩放原图
				imageMatrix.postScale(scale,scale);
				//移动到裁剪框中心
				imageMatrix.postTranslate(horizontalWhiteLength-dx, verticalWhiteLength-dy);
				//将图片绘制到制定的位置
				imageView.setImageMatrix(imageMatrix);
				imageView.setImageBitmap(sourceBitmap);
			  }
		});
		// The clip view is added over the whole content, on top of the image view.
		addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_left:
			finish();
			break;
		case R.id.sure:
			// The progress shown here is dismissed when the transfer ends, on MSG_UPLOAD_START or
			// MSG_UPLOAD_FAILED.
			showProgress(getResources().getString(R.string.uploading_image),false);
			Bitmap bitmap =  AvatarChooseActivity.this.captureClipArea();
			String pathFile = null;
			// API level 19 stores crops in a package-named folder directly in external storage;
			// other levels use Android/data/<package>/cutimage/.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) == 19 ){
				pathFile = android.os.Environment.getExternalStorageDirectory().getPath() + "/"+ getPackageName()+ "/cutimage/";
			}else{
				pathFile = android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName()+ "/cutimage/";
			}

			File file1 = new File(pathFile);
			if (!file1.exists()) { 
				file1.mkdirs(); 
			}
			// A random UUID name keeps each crop distinct; the same name is later sent to the
			// server as the picture.
			String imageFile =pathFile +UUID.randomUUID()+ ".png";
			final File file = new File(imageFile);
			// Write errors are only printed, and uploadImage still runs with whatever file exists.
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();  
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			uploadImage(file);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Actions are masked so second-finger down and up arrive as pointer events; returning true
		// keeps the gesture stream coming to this view, and the matrix is applied after every
		// event.
		ImageView view = (ImageView) v;
		//处理缩放和平移
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
           case MotionEvent.ACTION_DOWN:
				savedMatrix.set(imageMatrix);
				//记录开始坐标
				startPoint.set(event.getX(), event.getY());
				touchMode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN://多点触控
				//记录两点间的长度
				oldDistance = calculateSpacing(event);
				// Zoom starts only when the fingers are over 10 px apart, which avoids dividing by
				// a tiny starting distance later.
				if (oldDistance > 10f) {
					savedMatrix.set(imageMatrix);
					//设置中点
					computeMidPoint(midPoint,event);
					touchMode = MODE_ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, so a remaining finger does not drag until a
				// new ACTION_DOWN.
				touchMode = MODE_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == MODE_DRAG) {
					// 拖动：从按下时保存的状态开始平移
					imageMatrix.set(savedMatrix);
					float diffX = event.getX() - startPoint.x;
					float diffY = event.getY() - startPoint.y;
					imageMatrix.postTranslate(diffX, diffY);
				} else if (touchMode == MODE_ZOOM) {
					float newDistance = calculateSpacing(event);
					if (newDistance > 10f) {
						imageMatrix.set(savedMatrix);
						// E.g. fingers moving from 100 to 150 px apart scale the snapshot by 1.5
						// around the starting midpoint.
						float scale = newDistance / oldDistance;
						imageMatrix.postScale(scale, scale,midPoint.x,midPoint.y);
					}
				}
				break;
		}
		view.setImageMatrix(imageMatrix);
		return true;
	}

	/**
	 * 计算线段长度
	 * @param event
	 * @return float
	 */
	private float calculateSpacing(MotionEvent event) {
		// Straight-line distance between the first two pointers, e.g. (0, 0) and (30, 40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		//开平方操作
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Transfers the file first; only on success is the name stored in uploadedPicture and in the
	 * local MemberDao, after which MSG_UPLOAD_START triggers the server notice.
	 */
	private void uploadImage(final File file){
   	   FileTransferManager.getInstance().uploadFile(file.getName(), file.getAbsolutePath(), new FileTransferManager.TransferCallback() {
   		   @Override
   		   public void onFailure() {
   			   // Failure skips both the local record and the server notice.
   			   messageHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
   		   }

   		   @Override
   		   public void onSuccess() {
   			   String name = file.getName();
   			   uploadedPicture = name;
   			   userService.updatePicture(userInfo.getId(), name);
   			   messageHandler.sendEmptyMessage(MSG_UPLOAD_START);
   		   }
   	   });
	}

		  /**
		  * 向服务器提交新的头像文件名.
		  * @return 服务器返回的结果
		  * @throws ApiException
		  * @throws Exception
		  */
		 private String requestUpload() throws ApiException,Exception
		 {
			String api = "";
			RequestParams params = new RequestParams(api);
			params.put("", userInfo.getId());
			params.put("Account", userInfo.getAccount());
			// Picture is the file name set by the transfer success callback, so this must run only
			// after a successful transfer.
			params.put("Picture",uploadedPicture);
			// Returns the raw reply text, which uploadTask parses for "Succeed".
			return ServerConfig.getInstance().sendRequest(params,ServerConfig.serverUrl);
		 }
}
