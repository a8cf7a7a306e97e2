/*
 * Shows one meeting-room area or one room for editing, or a blank form to add one, and sends add,
 * update and remove requests for it to the server. The mode comes from intent extras read in
 * onCreate. initViews and onClick test those extras in the same order, so the bottom button and
 * the top-right text act on the mode the screen shows. Each action runs its request on
 * UCApplication.threadPool, strips the whCallback wrapper from the reply and reads its Succeed
 * field. It then posts one Message to messageHandler, which shows a toast and, on success, closes
 * the screen.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.ReserveMeetRoom;
import com.telbetia.android.resource.ReserveMeetRoomArea;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.ServerConfig;
import app.remote.api.UserRequestParams;
import app.net.request.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

public class AreaRoomDetaillActivity extends UcBaseActivity implements View.OnClickListener {

	/**
	 * Signed-in user, read once in onCreate. Its account goes into every request and its id into
	 * most. If it is null, each request builder throws inside its worker's try, and the result is
	 * a failure toast.
	 */
	private UserInfo userInfo;
	/**
	 * Area from the "area" extra. It is the item shown in area mode, and the parent whose id is
	 * sent when adding a room.
	 */
	private ReserveMeetRoomArea	selectedArea;
	/**
	 * Room from the "room" extra, shown, updated or removed in room mode.
	 */
	private ReserveMeetRoom		selectedRoom;
	/**
	 * Defaults to false. An "area" extra takes priority over this flag, and it also decides
	 * whether a success opens the area manager.
	 */
	private boolean				isAddArea;
	/**
	 * Only takes effect together with an "area" extra, which then acts as the parent instead of
	 * the item shown.
	 */
	private boolean				isAddRoom;
	/**
	 * Kept as fields because onClick reads them after initViews has bound them.
	 */
	private EditText			nameEdit;
	private EditText			remarkEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arearoomdetail);
		
		// The cast requires the application context to be a UCApplication.
		userInfo = ((UCApplication) getApplicationContext()).getUserInfo();
		
		selectedArea = (ReserveMeetRoomArea) getIntent().getSerializableExtra("area");
		selectedRoom = (ReserveMeetRoom) getIntent().getSerializableExtra("room");
		isAddArea = getIntent().getBooleanExtra("isAddArea", false);
		isAddRoom = getIntent().getBooleanExtra("isAddRoom", false);
		// Must run after the extras are read, because initViews picks the layout from them.
		initViews();
	}
	
	/**
	 * Built while the activity is constructed, so it binds to the main thread's Looper and
	 * handleMessage runs there. The worker threads only post to it.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 操作成功
			case HandlerConstant.DELETE_MEETTINGROOM_SUCCESS:
			case HandlerConstant.UPDATA_MEETTINGROOM_SUCCESS:
			case HandlerConstant.ADD_MEETTINGROOM_SUCCESS:
			case HandlerConstant.UPDATA_MEETTINGROOMAREA_SUCCESS:
			case HandlerConstant.DELETE_MEETTINGROOMAREA_SUCCESS:
			// Example: DELETE_MEETTINGROOM_SUCCESS is neither an add code nor an update code, so
			// the nested ternary below falls through to delete_success.
			case HandlerConstant.ADD_MEETTINGROOMAREA_SUCCSS:
				// the add, update and remove codes of an area or a room
				showToast(getResources().getString(msg.what == HandlerConstant.ADD_MEETTINGROOMAREA_SUCCSS || msg.what == HandlerConstant.ADD_MEETTINGROOM_SUCCESS ? R.string.add_success
						: msg.what == HandlerConstant.UPDATA_MEETTINGROOMAREA_SUCCESS || msg.what == HandlerConstant.UPDATA_MEETTINGROOM_SUCCESS ? R.string.modify_success : R.string.delete_success));
				// msg.obj here is the ReserveMeetRoomArea built in addArea, and it is passed on
				// under the extra "room".
				if(isAddArea){
					ReserveMeetRoomArea area = (ReserveMeetRoomArea) msg.obj;
					Intent intent = new Intent(getApplicationContext(), MeettingRoomAreaManagerActivity.class);
					intent.putExtra("room", area);
					startActivity(intent);
				}
				// Every success closes this screen, including after the manager activity is
				// started.
				finish();
				break;
			// 操作失败
			case HandlerConstant.REQUEST_MEETTING_FAILD:
				// On failure the screen stays open with the user's input, so the action can be run
				// again.
				showToast(getResources().getString(R.string.operation_failed_1));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 添加区域
	 * @param name
	 * @param desc
	 * @return
	 * @throws Exception
	 */
	private String requestAddArea(String name,String desc) throws Exception {
		// Encoding reassigns only the local parameters. For example, "Room A" is sent as "Room+A",
		// because URLEncoder turns spaces into '+', while the caller keeps the raw text.
		name = URLEncoder.encode(name,"UTF-8");
		desc = URLEncoder.encode(desc,"UTF-8");
		// The params are serialized to JSON and put under "json". callbackName matches the wrapper
		// that every caller strips from the reply.
		RequestParams params = new RequestParams("");
		
		params.put("Method", "addArea");
		params.put("Account", userInfo.getAccount());
		params.put("AreaName", name);
		params.put("User", userInfo.getId());
		params.put("Remark", desc);
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		// Called only from pool threads. The return value is the raw reply string.
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	private void addArea(final String name,final String desc) {
		// onClick already trims and checks the name, so this is a second check before any thread
		// is used.
		if(!TextUtils.isEmpty(name)){
			// The worker sends exactly one message: a success code with the new area, or
			// REQUEST_MEETTING_FAILD for a false Succeed, a parse error or a thrown request.
			UCApplication.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Message message = new Message();
					try {
						String strRet = requestAddArea(name,desc);
						// 去掉 "whCallback(" 与末尾的 ")"
						JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
						if("true".equals(jsonResult.getString("Succeed"))){
							// Result is itself a JSON string and is parsed a second time. A
							// missing areaId key leaves the new area's id null.
							Map result = (Map)JSON.parse(jsonResult.getString("Result"));
							String areaId = (String)result.get("areaId");
							ReserveMeetRoomArea area = new ReserveMeetRoomArea();
							area.set_id(areaId);
							// Stores the unencoded name and remark, because requestAddArea encoded
							// only its own copies.
							area.setAreaName(name);
							area.setRemark(desc);
							message.what = HandlerConstant.ADD_MEETTINGROOMAREA_SUCCSS;
							message.obj = area;
						}else{
							message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
					messageHandler.sendMessage(message);
				}
			});
		}else if(TextUtils.isEmpty(name)){
			showToast(getResources().getString(R.string.add_area_city));
		}
	}
	
	/**
	 * 添加会议室
	 * @param name
	 * @param desc
	 * @return
	 * @throws Exception
	 */
	private String requestAddRoom(String name,String desc) throws Exception {
		name = URLEncoder.encode(name,"UTF-8");
		desc = URLEncoder.encode(desc,"UTF-8");
		RequestParams params = new RequestParams("");
		
		params.put("Method", "addRoom");
		params.put("Account", userInfo.getAccount());
		params.put("RoomName", name);
		params.put("User", userInfo.getId());
		params.put("Remark", desc);
		// Requires selectedArea. onClick only reaches addRoom when it is non-null.
		params.put("Area", selectedArea.get_id());
		// Sent as an empty string; this screen offers no equipment choice.
		params.put("EquimentList","");
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	private void addRoom(final String name, final String desc) {
		if(!TextUtils.isEmpty(name)){
			UCApplication.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Message message = new Message();
					try {
						String strRet = requestAddRoom(name,desc);
						// A reply shorter than 12 characters makes substring throw, and the catch
						// reports that as a failure.
						JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
						if("true".equals(jsonResult.getString("Succeed"))){
							// The new room carries only its name and remark. The reply's Result is
							// not read, so the room has no id.
							ReserveMeetRoom room = new ReserveMeetRoom();
							room.setRoomName(name);
							room.setRemark(desc);
							message.what = HandlerConstant.ADD_MEETTINGROOM_SUCCESS;
							message.obj = room;
						}else{
							message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
					messageHandler.sendMessage(message);
				}
			});
		}else if(TextUtils.isEmpty(name)){
			showToast(getResources().getString(R.string.add_meeting_room_name));
		}
	}
	
	private void initViews() {
		// Title-bar controls are looked up inside the included publicTitle view, and the rest on
		// the activity.
		View view = findViewById(R.id.publicTitle);
		TextView titleTv= (TextView) view.findViewById(R.id.tv_title);
		TextView modifyTv = (TextView) view.findViewById(R.id.tv_modify);
		
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		ll.setVisibility(View.VISIBLE);
		ll.setOnClickListener(this);
		
		Button detaillBt = (Button)findViewById(R.id.area_room_bt_detail);
		detaillBt.setOnClickListener(this);
		TextView nameLabel = (TextView)findViewById(R.id.area_name);
		nameEdit = (EditText)findViewById(R.id.area_room_name);
		TextView createdT = (TextView)findViewById(R.id.area_room_createtime);
		TextView updateT = (TextView)findViewById(R.id.area_room_updatetime);
		remarkEdit = (EditText)findViewById(R.id.area_room_remark);
		
		ImageView iconIv = (ImageView)findViewById(R.id.area_room_name_iv);
		
		LinearLayout ct_ll = (LinearLayout)findViewById(R.id.ct_ll);
		LinearLayout up_ll = (LinearLayout)findViewById(R.id.up_ll);
		
		// Branch order decides the mode, and onClick repeats it: area details, room details, add
		// area, then add room under an area. If no branch matches, the layout's default texts
		// stay.
		if(selectedArea!=null && !isAddRoom){
			titleTv.setText(getResources().getString(R.string.area_details));
			nameLabel.setText(getResources().getString(R.string.area_name));
			modifyTv.setVisibility(View.VISIBLE);
			modifyTv.setText(getResources().getString(R.string.group_name_finish));
			modifyTv.setOnClickListener(this);
			nameEdit.setText(selectedArea.getAreaName());
			// The area's create time is a string and must parse as a long, otherwise parseLong
			// throws during onCreate.
			createdT.setText(CommonUtils.formatDateTime(Long.parseLong(selectedArea.getCreateTime())));
			updateT.setText(CommonUtils.formatDateTime(selectedArea.getLastupdate()));
			remarkEdit.setText(selectedArea.getRemark());
			iconIv.setBackgroundResource(R.drawable.area_name);
			detaillBt.setText(getResources().getString(R.string.delete));
		}else if(selectedRoom!=null){
			titleTv.setText(getResources().getString(R.string.meeting_room_details));
			nameLabel.setText(getResources().getString(R.string.meeting_room_name));
			modifyTv.setVisibility(View.VISIBLE);
			modifyTv.setText(getResources().getString(R.string.group_name_finish));
			modifyTv.setOnClickListener(this);
			iconIv.setBackgroundResource(R.drawable.room_name);
			nameEdit.setText(selectedRoom.getRoomName());
			// Room times go to formatDateTime as they are, without the parsing step the area's
			// create time needs.
			createdT.setText(CommonUtils.formatDateTime(selectedRoom.getCreateTime()));
			updateT.setText(CommonUtils.formatDateTime(selectedRoom.getLastupdate()));
			remarkEdit.setText(selectedRoom.getRemark());
			detaillBt.setText(getResources().getString(R.string.delete));
		}else if(isAddArea){
			titleTv.setText(getResources().getString(R.string.add_area));
			// Hides the create and update time rows, which have no values in the add modes.
			ct_ll.setVisibility(View.GONE);
			up_ll.setVisibility(View.GONE);
			nameEdit.setText("");
			remarkEdit.setText("");
			// In the add modes the bottom button confirms rather than deletes, and onClick sends
			// it to addArea or addRoom.
			detaillBt.setText(getResources().getString(R.string.ok_));
			modifyTv.setVisibility(View.GONE);
			nameLabel.setText(getResources().getString(R.string.area_name));
			iconIv.setBackgroundResource(R.drawable.area_name);
		}else if(isAddRoom && selectedArea != null){
			titleTv.setText(getResources().getString(R.string.add_meeting_room));
			ct_ll.setVisibility(View.GONE);
			up_ll.setVisibility(View.GONE);
			nameEdit.setText("");
			remarkEdit.setText("");
			detaillBt.setText(getResources().getString(R.string.ok_));
			modifyTv.setVisibility(View.GONE);
			nameLabel.setText(getResources().getString(R.string.meeting_room_name));
			iconIv.setBackgroundResource(R.drawable.room_name);
		}
		// Puts the cursor after any prefilled name. For an empty add form this is position 0.
		nameEdit.setSelection(nameEdit.getText().length());
	}

	/**
	 * 移除区域
	 * @param areaId
	 * @return
	 * @throws Exception
	 */
	private String requestRemoveArea(String areaId) throws Exception {
		// Removing an area sends only the account and the area id, with no user id and no encoded
		// text.
		RequestParams params = new RequestParams("");
		
		params.put("Method", "removeArea");
		
		params.put("Account", userInfo.getAccount());
		params.put("Area", areaId);
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	/**
	 * Unlike the other workers, this one sends the message from both the try and the catch, and
	 * each path still sends exactly one.
	 */
	private void removeArea(final ReserveMeetRoomArea area) {
		UCApplication.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Message message = new Message();
				try {
					String strRet = requestRemoveArea(area.get_id());
					JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
					if("true".equals(jsonResult.getString("Succeed"))){
						message.what = HandlerConstant.DELETE_MEETTINGROOMAREA_SUCCESS;
					}else{
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
					messageHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					messageHandler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * 移除会议室
	 * @param room
	 * @return
	 * @throws Exception
	 */
	private String requestRemoveRoom(ReserveMeetRoom room) throws Exception {
		RequestParams params = new RequestParams("");
		
		params.put("Method", "removeRoom");
		params.put("Account", userInfo.getAccount());
		params.put("User", userInfo.getId());
		params.put("Room", room.get_id());
		// The room's own area id is sent, not selectedArea's.
		params.put("Area", room.getAreaId());
		params.put("EquimentList","");
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	private void removeRoom(final ReserveMeetRoom room) {
		UCApplication.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Message message = new Message();
				try {
					String strRet = requestRemoveRoom(room);
					JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
					if("true".equals(jsonResult.getString("Succeed"))){
						message.what = HandlerConstant.DELETE_MEETTINGROOM_SUCCESS;
						// The removed room is attached as msg.obj, but the handler reads obj only
						// in the add-area case.
						message.obj = room;
					}else{
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
				}
				messageHandler.sendMessage(message);
			}
		});
	}

	/**
	 * 修改区域
	 * @param name
	 * @param desc
	 * @param area
	 * @return
	 * @throws Exception
	 */
	private String requestUpdateArea(String name,String desc,ReserveMeetRoomArea area) throws Exception {
		name = URLEncoder.encode(name,"UTF-8");
		desc = URLEncoder.encode(desc,"UTF-8");
		RequestParams params = new RequestParams("");
		
		params.put("Method", "updateArea");
		params.put("Account", userInfo.getAccount());
		params.put("AreaName", name);
		params.put("User", userInfo.getId());
		params.put("Remark", desc);
		params.put("Area", area.get_id());
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	private void updateArea(final String name
			,final String desc
			,final ReserveMeetRoomArea area) {
		// Update texts arrive untrimmed from onClick, so a name of only spaces passes this check.
		if(!TextUtils.isEmpty(name)){
			UCApplication.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Message message = new Message();
					try {
						String strRet = requestUpdateArea(name,desc,area);
						JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
						if("true".equals(jsonResult.getString("Succeed"))){
							// selectedArea is renamed only after Succeed is "true", and this
							// happens on the worker thread before the message is posted.
							area.setAreaName(name);
							area.setRemark(desc);
							message.what = HandlerConstant.UPDATA_MEETTINGROOMAREA_SUCCESS;
						}else{
							message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
					messageHandler.sendMessage(message);
				}
			});
		}else if(TextUtils.isEmpty(name)){
			showToast(getResources().getString(R.string.add_area_city));
		}
	}
	
	/**
	 * 修改会议室
	 * @param name
	 * @param desc
	 * @param room
	 * @return
	 * @throws Exception
	 */
	private String requestUpdateRoom(String name,String desc,ReserveMeetRoom room) throws Exception {
		name = URLEncoder.encode(name,"UTF-8");
		desc = URLEncoder.encode(desc,"UTF-8");
		RequestParams params = new RequestParams("");
		
		params.put("Method", "updateRoom");
		params.put("Account", userInfo.getAccount());
		params.put("RoomName", name);
		params.put("User", userInfo.getId());
		params.put("Remark", desc);
		params.put("Room", room.get_id());
		params.put("Area", room.getAreaId());
		params.put("EquimentList","");
		
		UserRequestParams req= new UserRequestParams();
		req.put("json", params.toJson());
		req.put("callbackName", "whCallback");
		
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, req);
	}
	
	private void updateRoom(final String name, final String desc, final ReserveMeetRoom room) {
		if(!TextUtils.isEmpty(name)){
			UCApplication.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Message message = new Message();
					try {
						String strRet = requestUpdateRoom(name,desc,room);
						JSONObject jsonResult = JSON.parseObject(strRet.substring(11,strRet.length()-1));
						if("true".equals(jsonResult.getString("Succeed"))){
							// The room object is changed only on success, and it is attached to
							// the message the same way as in removeRoom.
							room.setRoomName(name);
							room.setRemark(desc);
							message.what = HandlerConstant.UPDATA_MEETTINGROOM_SUCCESS;
							message.obj = room;
						}else{
							message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
					messageHandler.sendMessage(message);
				}
			});
		}else if(TextUtils.isEmpty(name)){
			// Room updates reuse the area prompt string when the name is empty.
			showToast(getResources().getString(R.string.add_area_city));
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_pb_title_back) {
			finish();
		} else if (id == R.id.area_room_bt_detail) {
			// Same branch order as initViews, so this button deletes in the detail modes and adds
			// in the add modes.
			if(selectedArea != null && !isAddRoom){
				removeArea(selectedArea);
			}else if(selectedRoom != null){
				removeRoom(selectedRoom);
			}else if(isAddArea){
				// Trimmed first, so a name of only spaces sends nothing and shows no prompt from
				// here.
				String newName = nameEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(newName)){
					addArea(newName, remarkEdit.getText().toString().trim());
				}
			}else if(isAddRoom && selectedArea != null){
				String newName = nameEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(newName)){
					addRoom(newName, remarkEdit.getText().toString().trim());
				}
			}
		} else if (id == R.id.tv_modify) {
			// tv_modify is visible and wired only in the two detail modes. In add-room mode it is
			// gone, so the selectedArea test here is reached only for an area being shown.
			if(selectedArea != null){
				updateArea(nameEdit.getText().toString(),remarkEdit.getText().toString(),selectedArea);
			}else if(selectedRoom != null){
				updateRoom(nameEdit.getText().toString(),remarkEdit.getText().toString(),selectedRoom);
			}
		}
	}

}
