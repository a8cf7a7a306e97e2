/*
 * Runs a picker screen that lets the user choose colleagues, role groups or departments and
 * returns the choice to the calling screen as an activity result. The intent extra "type" picks
 * the mode, read into selectType: 0 returns one user id at once, 1 toggles members into a bottom
 * bar and returns them on confirm, and 2 and 3 list departments and return one department.
 * onCreate calls initData, which reads the intent, builds the views for the mode in initView, then
 * calls loadData. loadData reads members or departments on a worker thread and copies them into
 * the shared list fields on the main thread, where the adapters read them. navState tracks whether
 * the base page, the letter-grouped colleague list or the search list is showing, and
 * onBackPressed uses it to step back.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.RoleGroupsItem;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.LetterIndexFinder;
import com.telbetia.android.utils.MyHorizontalScrollView;
import com.telbetia.android.utils.MyLetterListView;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.GroupMemberAdapter;
import adapter.MemberSelectorAdapter;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//选择人员或部门的页面
public class WebForUserSelectActivity extends UcBaseActivity {

	private View baseFrame;// 基础Layout框架
	private String existList;// 已选成员ids  字符串
	private UserInfo currentUser; // 当前登录用户信息
	private MemberSelectorAdapter selectedAdapter;// 已选成员
	private ExpandableListView departGroupList;// 组织和联系人列表
	private ExpandableListView memberSelectList;// 同事列表
	private TextView indexTextView; // 索引条字母
	private MyListView nearListView;// 最近列表
	private LinearLayout nearPersonLayout;// 最近布局
	private RelativeLayout telmeetLayout; //同事带区域
	private ListView searchListView;// 搜索结果
	private EditText searchEdit; // 搜索框
	private MemberAdapter roleGroupAdapter;// 角色组成员
	private MemberAdapter nearAdapter;// 最近联系人
	private MemberAdapter searchAdapter;// 搜索结果
	private GroupMemberAdapter memberExpandAdapter;// 同事展开成员
	private RelativeLayout roleGroupLayout;

	private RelativeLayout noSingleLayout;
	private MyHorizontalScrollView bottomSelectView;//已选成员底部item

	private View mytelView;//同事部分
	/**
	 * Mode from the intent extra "type", defaulting to -1; initView, loadData, selectMember, the
	 * click listeners and onBackPressed all branch on it.
	 */
	private int selectType;//请求类型 0单选 1多选 2部门及子部门 3根部门
	private String tagId;//选择标识 如approval_member或approval_look
	private int conditionType;// 1 不允许选择自己
	private int leave = 0;// 0 为不过滤 1过滤离职
	private String recentSelectApproval;// 最近选过的
	private String userList;// 能够选择的人 默认无
	
	/**
	 * The member lists below are owned by the activity and handed by reference to the adapters, so
	 * they are cleared and refilled in place, never replaced, or the adapters would keep showing
	 * the old objects.
	 */
	private List<Member> recentMembers = new ArrayList<Member>();// 最近
	private List<Member> roleGroupMembers = new ArrayList<Member>();// 角色组成员
	private List<Member> searchResults = new ArrayList<Member>();// 搜索结果集
	/**
	 * Kept parallel with groupMembers: groupNames.get(i) is the heading of groupMembers.get(i),
	 * and showGroups fills both from one map so the indexes stay in step.
	 */
	private List<String> groupNames = new ArrayList<String>();// 同事组名
	private List<ArrayList<Member>> groupMembers = new ArrayList<ArrayList<Member>>();// 按拼音首字母组分组的成员
	private List<Member> selectedMembers = new ArrayList<Member>();// 已选成员
	private List<Member> existMembers = new ArrayList<Member>();// 已有成员
	private List<Member> allMembers = new ArrayList<Member>();// 所有成员
	private List<Department> departments = new ArrayList<Department>();// 组织;
	/**
	 * Keyed by the position of the parent in departments, not by department id, so entry 0 holds
	 * the children of departments.get(0).
	 */
	private Map<Integer, List<Department>> departmentChildren = new HashMap<Integer, List<Department>>();// 子部门
	private boolean indexVisible = false;
	/**
	 * Set before the hide-index thread starts and cleared when it ends, so the letter listener
	 * starts at most one such thread at a time; volatile because the worker thread writes it while
	 * the UI thread reads it.
	 */
	private volatile boolean resetPending = false;

	private ArrayList<RoleGroupsItem> roleGroups;//角色组
	private int navState = 0;// 导航层级：0-基础页面 1-同事分组页面 2-搜索框获得焦点
	/**
	 * True only in mode 1; passed to GroupMemberAdapter when it is built.
	 */
	private boolean singleSelect = false;// 多选模式时为true
	
	// Handler消息类型
	private final int hideIndexWhat = 0x1100;
	private final int showIndexWhat = 0x1101;
	private final int setLetterWhat = 0x1102;
	private final int notifyWhat = 0x1103;

	// 自动隐藏索引延迟时间（毫秒）
	private final int resetDelay = 1000;

	/**
	 * Runs on the main thread and applies the index-letter overlay changes that the letter bar
	 * listener and ResetRunnable post, the latter from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hiding also clears indexVisible, so the next letter touch posts showIndexWhat again.
			case hideIndexWhat:
				indexTextView.setVisibility(View.GONE);
				indexVisible = false;
				break;
			case showIndexWhat:
				indexTextView.setVisibility(View.VISIBLE);
				indexVisible = true;
				break;
			// Shows the touched letter, then scrolls the colleague list to the first group
			// LetterIndexFinder matches among groupNames; when it returns -1 the list stays where
			// it is.
			case setLetterWhat: {
				String letter = msg.obj.toString();
				indexTextView.setText(letter);
				LetterIndexFinder finder = new LetterIndexFinder(groupNames);
				int groupIndex = finder.findIndex(letter);
				if (groupIndex != -1) {
					memberSelectList.setSelectedGroup(groupIndex);
				}
			}
				break;
			case notifyWhat: {
				memberExpandAdapter.notifyDataSetChanged();
			}
				break;
			}
		}
	};


	
	/**
	 * Reads the request extras before initView, because initView branches on selectType and sizes
	 * the role-group area from roleGroups.
	 */
	private void initData() {
		currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		selectType =  getIntent().getIntExtra("type", -1);
		conditionType = getIntent().getIntExtra("conditionType", 0);
		leave = getIntent().getIntExtra("leave", 0);
		recentSelectApproval = getIntent().getStringExtra("recentSelectApproval");
		existList = getIntent().getStringExtra("existList");
		userList = getIntent().getStringExtra("userList");
		tagId = getIntent().getStringExtra("tagId");
		// Role groups arrive as a JSON array of RoleGroupsItem; when the extra is missing or empty
		// an empty list is used, so later code can call roleGroups.size() without a null check.
		String roleGroupStr = getIntent().getStringExtra("roleGroups");
		if (!TextUtils.isEmpty(roleGroupStr)){
			roleGroups = (ArrayList<RoleGroupsItem>) JSON.parseArray(roleGroupStr,RoleGroupsItem.class);
		}else{
			roleGroups = new ArrayList<RoleGroupsItem>();
		}
		// initView must run before loadData: the main-thread half of loadData notifies the
		// adapters that initView creates and skips any that are still null.
		initView();
		loadData();
	}

	/**
	 * Shows a blocking progress dialog, builds everything into local temporary collections on
	 * UCApplication.threadPool, then switches to the main thread to dismiss the dialog and copy
	 * the results into the fields, so the adapters only see changes made on the UI thread.
	 */
	private void loadData() {
		showProgress(getResources().getString(R.string.initializing_data), false);
		UCApplication.threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				List<Member> tmpRecentList = new ArrayList<Member>();
				List<Member> tmpExistAll = new ArrayList<Member>();
				List<Member> tmpAllList = new ArrayList<Member>();
				List<Department> tmpDepartments = new ArrayList<Department>();
				// Only the branch for the current selectType fills its temporaries; the others
				// stay empty.
				Map<Integer, List<Department>> tmpdepartmentChildren = new HashMap<Integer, List<Department>>();
				
				if(selectType == 0 || selectType == 1){
					MemberDao msrvice = new MemberDao(getApplicationContext());

					List<String> allIds = new ArrayList<String>();
					// An explicit userList limits the choice to exactly those ids, and the values
					// "[]" and "undefined" count as absent; only the default path drops the
					// special ids and, when conditionType is 1, the current user.
					if (!TextUtils.isEmpty(userList) && !"[]".equals(userList) && !"undefined".equals(userList)) {
						allIds.addAll(JSON.parseArray(userList, String.class));
					} else {
						allIds.addAll(msrvice.getAllIds());
						allIds.removeAll(msrvice.getSpecialIds());// 去掉特殊成员
						// 不允许选择自己
						if (conditionType == 1) {
							allIds.remove(currentUser.getId());
						}
					}

					// leave == 1 is passed as the flag that decides whether departed members are
					// filtered out.
					tmpAllList.addAll(CommonUtils.getDepartmentMembers(allIds, leave == 1));

					// recentSelectApproval is a JSON array of user ids and the optional roleList
					// extra is a parallel array of role names; recent entries keep the order of
					// the ids, and ids with no match in tmpAllList are skipped.
					if(!TextUtils.isEmpty(recentSelectApproval)){
						List<String> lastIds = JSON.parseArray(recentSelectApproval, String.class);
						List<String> roles = new ArrayList<String>();
						String rolesStr = getIntent().getStringExtra("roleList");
						if(!TextUtils.isEmpty(rolesStr)){
							roles.addAll(JSON.parseArray(rolesStr, String.class));
						}
						for (int i = 0; i < lastIds.size(); i++) {
							String uid = lastIds.get(i);
							for (int j = 0; j < tmpAllList.size(); j++) {
								Member m = tmpAllList.get(j);
								if (uid.equals(m.getUserid())) {
									// 显示角色名称
									if (i < roles.size()) {
										// The suffix is applied to the Member object shared with
										// tmpAllList, so it also shows in the grouped and search
										// lists; for example ids ["u1","u2"] and roles ["Manager"]
										// turn u1's name into "Name(Manager)" and leave u2
										// unchanged.
										m.setDisplayname(m.getDisplayname() + "(" + roles.get(i) + ")");
									}
									tmpRecentList.add(m);
									break;
								}
							}
						}
					}
					// Each existList entry is compared by the part before the first "@", so
					// "u1@host" matches userid "u1"; matched members start selected and go into
					// tmpExistAll.
					if(!TextUtils.isEmpty(existList)) {
						JSONArray array = JSON.parseArray(existList);
						for (int i = 0; i < array.size(); i++) {
							for (Member m : tmpAllList) {
								if (m.getUserid().equals(array.get(i).toString().split("@")[0])) {
									m.setSelect(true);
									tmpExistAll.add(m);
									break;
								}
							}
						}
					}
				}
				
				if(selectType == 2){
					DepartmentDao mDepartmentDao = new DepartmentDao(getApplicationContext());
					List<Department> allDepartments = mDepartmentDao.findAll();
					for (Department mDepartment : allDepartments){
						if("true".equals(mDepartment.getRoot())){
							tmpDepartments.add(mDepartment);
						}
					}
					// 获取一级部门下面一级子部门
					for (int i=0;i<tmpDepartments.size();i++){
						// Child departments are stored under the loop index i, the position of the
						// root in tmpDepartments, which is the key DepartmentAdapter looks them up
						// by.
						List<Department> childDepartments = mDepartmentDao.loadContents(tmpDepartments.get(i).get_id()).getDepartments();
						tmpdepartmentChildren.put(i, childDepartments);
					}
				}
				
				// Mode 3 fills only root departments and no children map, so DepartmentAdapter
				// reports zero children for every group.
				if(selectType == 3){
					DepartmentDao mDepartmentDao = new DepartmentDao(getApplicationContext());
					tmpDepartments.addAll(mDepartmentDao.findRoots());
				}
				
				// Runs after the background reads complete; the clears come first so that a
				// repeated load does not add the same members twice.
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgress();
						recentMembers.clear();
						roleGroupMembers.clear();
						searchResults.clear();
						groupNames.clear();
						groupMembers.clear();
						selectedMembers.clear();
						existMembers.clear();
						allMembers.clear();
						
						if(selectType == 0 || selectType == 1){
							recentMembers.addAll(tmpRecentList);
							allMembers.addAll(tmpAllList);
							existMembers.addAll(tmpExistAll);

							// existIds may be null when existList is absent, which the inner loop
							// condition guards against.
							JSONArray existIds = JSON.parseArray(existList);
							for (int i=0;i<roleGroups.size();i++){
								Member roleGroupMember = new Member();
								roleGroupMember.setUserid(roleGroups.get(i).id);
								String last = "";
								// tagId is compared without a null check, so this line needs the
								// "tagId" extra whenever role groups are passed in mode 0 or 1.
								if (tagId.equals("approval_member")){
									last = getResources().getString(R.string.approval_role_group);
								}else if (tagId.equals("approval_look")){
									last = "("+getResources().getString(R.string.followed_lists)+")";
								}
								roleGroupMember.setDisplayname(roleGroups.get(i).name + last);
								roleGroupMember.setFromPlace(3);
								roleGroupMember.setSelect(false);
								// Role groups are marked preselected by the same rule as members,
								// comparing only the text before "@"; they get fromPlace 3 so
								// MemberAdapter draws the group icon.
								for (int j=0;existIds != null && j<existIds.size();j++){
									if (roleGroups.get(i).id.split("@")[0].equals(existIds.get(j).toString().split("@")[0])){
										roleGroupMember.setSelect(true);
										existMembers.add(roleGroupMember);
									}
								}
								roleGroupMembers.add(roleGroupMember);
							}
						}
						
						if(selectType == 2){
							departments.clear();
							departmentChildren.clear();
							departments.addAll(tmpDepartments);
							departmentChildren.putAll(tmpdepartmentChildren);
						}
						
						if(selectType == 3){
							departments.clear();
							departments.addAll(tmpDepartments);
						}
						
						// nearAdapter only exists in modes 0 and 1, so this block is skipped for
						// department modes.
						if (nearAdapter != null) {
							if (recentMembers.size() == 0 && roleGroupMembers.size() == 0) {
								// 没有最近联系人和角色组时 直接显示同事分组
								nearPersonLayout.setVisibility(View.GONE);
								// With no recent contacts and no role groups the base page would
								// be empty, so the screen jumps straight to the letter-grouped
								// colleague list and navState becomes 1.
								showGroups(CommonUtils.groupMembersByHeader(allMembers));
							}else if (recentMembers.size() == 0){
								// Recent contacts are empty but role groups exist: a "no recent
								// contacts" text is inflated into nearPersonLayout and used as the
								// list's empty view, so the recent section stays visible.
								View emptyView = View.inflate(getApplicationContext(), R.layout.empty_top_tv,
										nearPersonLayout);
								TextView tv_empty_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);
								tv_empty_top.setText(getResources().getString(R.string.no_recent_contacts));
								nearListView.setEmptyView(emptyView);
							}
							nearAdapter.notifyDataSetChanged();
							roleGroupAdapter.notifyDataSetChanged();
						}
						// selectedAdapter exists only in mode 1; preselected members and role
						// groups are pushed into the bottom bar here.
						if (selectedAdapter != null) {
							for(Member m : existMembers){
								bottomSelectView.addMember(m);
							}
							selectedAdapter.notifyDataSetChanged();
						}
						if (searchAdapter != null) {
							searchAdapter.notifyDataSetChanged();
						}
						if (memberExpandAdapter != null) {
							memberExpandAdapter.notifyDataSetChanged();
						}
						
						// Every department group is expanded so first-level children show without
						// a tap; group taps are consumed as selections, so they would never expand
						// them.
						if(departAdapter != null){
							int count = departAdapter.getGroupCount();
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									departGroupList.expandGroup(i);
								}
							}
							departAdapter.notifyDataSetChanged();
						}

					}
				});
			}
		});
	}
	
	/**
	 * Switches to the colleague page and rebuilds groupNames and groupMembers from the map; the
	 * LinkedHashMap keeps the order of insertion, so groups appear in the order
	 * groupMembersByHeader produced them.
	 */
	private void showGroups(LinkedHashMap<String, ArrayList<Member>> groupList) {
		navState = 1;
		baseFrame.setVisibility(View.GONE);
		mytelView.setVisibility(View.VISIBLE);

		groupNames.clear();
		groupMembers.clear();

		for (Map.Entry<String, ArrayList<Member>> entry : groupList.entrySet()) {
			groupNames.add(entry.getKey());
			groupMembers.add(entry.getValue());
		}

		memberExpandAdapter.notifyDataSetChanged();
		// Expansion must follow notifyDataSetChanged so the list already knows about the new
		// groups; every group is opened because group clicks are consumed and cannot toggle them.
		for (int i = 0; i < groupNames.size(); i++) {
			memberSelectList.expandGroup(i);
		}
	}
	
	/**
	 * In mode 0 the choice ends the screen with result code 90, returning the id as "resultID" and
	 * the request tag as "tagID"; in mode 1 the member's select flag is flipped and it is added to
	 * or removed from both the bottom bar and selectedMembers.
	 */
	private void selectMember(Member member) {
		if(selectType == 0 ){
			String selectID = member.getUserid();
			
			Intent intent = new Intent();
			intent.putExtra("resultID", selectID);
			intent.putExtra("tagID", tagId);
			setResult(90, intent);
			finish();
		}
		
		if(selectType == 1){
			if (member.isSelect()) {
				member.setSelect(false);
				bottomSelectView.removeMember(member);
				selectedMembers.remove(member);
			} else {
				member.setSelect(true);
				bottomSelectView.addMember(member);
				selectedMembers.add(member);
			}

			// Only the bottom bar adapter is refreshed here; each caller refreshes the list it was
			// clicked in.
			selectedAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * 同步搜索过滤通讯录
	 */
	private void filterMembers(String keyword) {
		// Cleared first so that an empty keyword leaves the search list empty.
		searchResults.clear();

		// A leading "+86" is stripped so "+8612345" searches as "12345".
		if (keyword.startsWith("+86")) {
			keyword = keyword.substring(3);
		}

		// Role groups are searched ahead of members, so matching role groups are listed first.
		List<Member> members = new ArrayList<Member>();
		members.addAll(roleGroupMembers);
		members.addAll(allMembers);

		if (!TextUtils.isEmpty(keyword)) {
			// Number-like keywords match the mobile number, then the display name; the else-if
			// chains add each member at most once.
			if (TextValidator.isPhoneNumber(keyword)) {
				for (Member member : members) {
					if (matches(member.getMobile(), keyword)) {
						searchResults.add(member);
					} else if (matches(member.getDisplayname(), keyword)) {
						searchResults.add(member);
					}
				}

			} else {
				for (Member member : members) {
					// A keyword with Chinese text is matched only against display names.
					if (TextValidator.containsChinese(keyword)) {
						if (matches(member.getDisplayname(), keyword)) {
							searchResults.add(member);
						}
					} else {

						// Other keywords are matched in lower case against sort_char, header_char
						// and pinyin, then, case-sensitive, against the display name; for example
						// "ZS" is compared as "zs".
						if (matches(member.getSort_char().toLowerCase(), keyword.toLowerCase())) {
							searchResults.add(member);
						} else if (matches(member.getHeader_char().toLowerCase(), keyword.toLowerCase())) {
							searchResults.add(member);
						} else if (matches(member.getPinyin().toLowerCase(), keyword.toLowerCase())) {
							searchResults.add(member);
						} else if (matches(member.getDisplayname(), keyword)) {
							searchResults.add(member);
						}
					}
				}
			}
		}

		searchAdapter.notifyDataSetChanged();
	}

	
	
	/**
	 * 字符串匹配(不为空并且相等或者包含)
	 */
	private boolean matches(String source, String keyword) {
		// Only true when both strings are non-empty; contains already covers equality, so the
		// result is that source contains keyword.
		return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(keyword)
				&& (source.equals(keyword) || source.contains(keyword));
	}


	
	@Override
	public void onBackPressed() {
		// Result code 50 tells the caller nothing was chosen; mode 3 finishes without setting a
		// result code.
		if (selectType == 0){
			setResult(50);
			finish();
		}else if (selectType == 1){
			if(navState == 0){
				setResult(50);
				finish();
			} else if(navState == 1) {
				// From the colleague page or the search list, back returns to the base page
				// instead of closing; only from navState 0 does mode 1 close.
				baseFrame.setVisibility(View.VISIBLE);
				mytelView.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				navState = 0;
			} else if(navState == 2) {
				baseFrame.setVisibility(View.VISIBLE);
				mytelView.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				navState = 0;
				// Dropping focus makes the focus listener clear the text, which refilters and
				// empties the search results.
				searchEdit.clearFocus();// 取消搜索框的焦点
			}
		}else if (selectType == 2){
			setResult(50);
			finish();
		} else if (selectType == 3){
			finish();
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initData calls initView, which finds its views.
		setContentView(R.layout.activity_userselect);
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View includeView = findViewById(R.id.publicTitle);
		LinearLayout btn_back = (LinearLayout) includeView.findViewById(R.id.img_pb_title_back);
		TextView tv_title = (TextView) includeView.findViewById(R.id.tv_title);
		TextView tv_modify = (TextView) includeView.findViewById(R.id.tv_modify);

		tv_title.setText(getResources().getString(R.string.select_people));
		tv_modify.setText(getResources().getString(R.string.ok_));
		btn_back.setVisibility(View.VISIBLE);

		// The confirm button starts visible for every mode but 0 and 2; the department branch
		// below hides it again for mode 3, leaving it shown only in mode 1 among the known modes.
		if ((selectType == 0) || (selectType == 2)) {
			tv_modify.setVisibility(View.GONE);
		} else {
			tv_modify.setVisibility(View.VISIBLE);
		}

		searchEdit = (EditText) findViewById(R.id.search_head);
		searchEdit.setHint(getResources().getString(R.string.select_contacts));
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				// Focus switches to the search list and sets navState 2 so back returns to the
				// base page.
				if (hasfocus) {
					searchListView.setVisibility(View.VISIBLE);
					baseFrame.setVisibility(View.GONE);
					mytelView.setVisibility(View.GONE);
					navState = 2;
				} else {
					searchEdit.setText("");
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-runs the whole search over roleGroupMembers and allMembers on the
				// UI thread.
				filterMembers(s.toString().trim());
			}
		});

		TitleClickListener titleclick = new TitleClickListener();
		noSingleLayout = (RelativeLayout)findViewById(R.id.rl_nosingle);
		telmeetLayout = (RelativeLayout)findViewById(R.id.telmeet_fl);
		departGroupList = (ExpandableListView)findViewById(R.id.expan_depart_group);
		departGroupList.setDivider(null);
		bottomSelectView = (MyHorizontalScrollView) findViewById(R.id.bottom_telmeet_select);
		// Modes 0 and 1 share the member views; mode 1 also gets the bottom selection bar and its
		// adapter.
		if (selectType == 0 || selectType == 1){
			if (selectType == 0){
				searchEdit.setVisibility(View.VISIBLE);
				noSingleLayout.setVisibility(View.VISIBLE);
				departGroupList.setVisibility(View.GONE);
				bottomSelectView.setVisibility(View.GONE);
				// Without the bottom bar the member area uses no margin; mode 1 keeps 80 dp at the
				// bottom so the bar does not cover the list.
				RelativeLayout.LayoutParams telLP = new RelativeLayout.LayoutParams(telmeetLayout.getLayoutParams());
				telLP.setMargins(0, 0, 0, 0);
				telmeetLayout.setLayoutParams(telLP);
				singleSelect = false;
			}else if (selectType == 1){
				searchEdit.setVisibility(View.VISIBLE);
				noSingleLayout.setVisibility(View.VISIBLE);
				departGroupList.setVisibility(View.GONE);
				singleSelect = true;

				RelativeLayout.LayoutParams telLP = new RelativeLayout.LayoutParams(telmeetLayout.getLayoutParams());
				telLP.setMargins(0, 0, 0, CommonUtils.dpToPxRounded(80.0F));
				telmeetLayout.setLayoutParams(telLP);

				bottomSelectView.setVisibility(View.VISIBLE);
				selectedAdapter = new MemberSelectorAdapter(getApplicationContext());
				bottomSelectView.setAdapter(selectedAdapter);
				// Every member shown in the bottom bar is selected, so passing it to selectMember
				// deselects it and removes it from the bar; all list adapters are then refreshed
				// so their check marks follow.
				bottomSelectView.setOnItemClickListener(new MyHorizontalScrollView.ItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						Member member = (Member) selectedAdapter.getItem(position);
						selectMember(member);
						nearAdapter.notifyDataSetChanged();
						searchAdapter.notifyDataSetChanged();
						selectedAdapter.notifyDataSetChanged();
						memberExpandAdapter.notifyDataSetChanged();
						roleGroupAdapter.notifyDataSetChanged();
					}
				});

			}
			baseFrame = findViewById(R.id.telmeet_base_fram);
			RelativeLayout telphoneLayout = (RelativeLayout) baseFrame.findViewById(R.id.telmeet_telphone);
			RelativeLayout xiaomiLayout = (RelativeLayout) baseFrame.findViewById(R.id.telmeet_xiaomi);
			
			// The telephone entry is always hidden on this screen.
			telphoneLayout.setVisibility(View.GONE);

			nearPersonLayout = (LinearLayout) baseFrame.findViewById(R.id.near_person);

			((TextView) baseFrame.findViewById(R.id.near_tv)).setText(getResources().getString(R.string.recent_contacts));

			nearListView = ((MyListView) baseFrame.findViewById(R.id.near_lv));
			// The fourth argument is MemberAdapter's displayMode: 1 for the ordinary lists here
			// and for role groups, 0 for the search list.
			nearAdapter = new MemberAdapter(WebForUserSelectActivity.this,
					recentMembers, R.layout.contact_common_listitem,
					1, selectType);
			nearListView.setAdapter(nearAdapter);

			nearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectMember(recentMembers.get(arg2));
					nearAdapter.notifyDataSetChanged();
				}
			});
			roleGroupLayout = (RelativeLayout) baseFrame.findViewById(R.id.rl_rolegroup);
			// The role-group section is only made visible when role groups were passed in.
			if (roleGroups.size()>0){roleGroupLayout.setVisibility(View.VISIBLE);}
			MyListView roleGroupLv = (MyListView) baseFrame.findViewById(R.id.rolegroup_lv);
			roleGroupAdapter = new MemberAdapter(WebForUserSelectActivity.this,
					roleGroupMembers, R.layout.contact_common_listitem,
					1, selectType);
			roleGroupLv.setAdapter(roleGroupAdapter);
			roleGroupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectMember(roleGroupMembers.get(arg2));
					roleGroupAdapter.notifyDataSetChanged();
				}
			});

			mytelView = findViewById(R.id.mytel_view);

			memberSelectList = (ExpandableListView) mytelView.findViewById(R.id.member_select_listview);
			memberSelectList.setGroupIndicator(null);
			// The adapter reads groupNames and groupMembers directly, so showGroups only refills
			// those lists and notifies it.
			memberExpandAdapter = new GroupMemberAdapter(getApplicationContext(), groupNames, groupMembers, singleSelect);
			memberSelectList.setAdapter(memberExpandAdapter);

			memberSelectList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
					// Consumes group clicks, so the expanded groups cannot be collapsed.
					return true;
				}
			});

			// Mode 0 returns the tapped member at once with code 90; mode 1 toggles it and
			// refreshes the lists that show its state.
			memberSelectList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition,
						long arg4) {
					if(selectType == 0 ){
						Member member = groupMembers.get(groupPosition).get(childPosition);
						String selectID = member.getUserid();
						Intent intent = new Intent();
						intent.putExtra("resultID", selectID);
						intent.putExtra("tagID", tagId);
						setResult(90, intent);
						finish();
					}else if (selectType == 1){
						selectMember(groupMembers.get(groupPosition).get(childPosition));
						memberExpandAdapter.notifyDataSetChanged();
						selectedAdapter.notifyDataSetChanged();
						nearAdapter.notifyDataSetChanged();
					}

					return false;
				}
			});

			indexTextView = (TextView) mytelView.findViewById(R.id.index_tv);

			MyLetterListView indexListView = (MyLetterListView) mytelView.findViewById(R.id.index_layout);
			// Each letter touch shows the overlay if hidden, posts the letter so the handler
			// scrolls to its group, and starts a hide timer unless one is already pending.
			indexListView.setOnTouchingLetterChangedListener(new MyLetterListView.LetterTouchListener() {

				@Override
				public void onTouchingLetterChanged(String str) {
					if (!indexVisible) {
						Message messV = handler.obtainMessage();
						messV.what = showIndexWhat;
						handler.sendMessage(messV);
					}

					Message messF = handler.obtainMessage();
					messF.what = setLetterWhat;
					messF.obj = str;
					handler.sendMessage(messF);

					// While a timer is pending, further touches do not extend it, so the overlay
					// hides about resetDelay milliseconds after the first touch of a burst.
					if (!resetPending) {
						resetPending = true;
						new Thread(new ResetRunnable()).start();
					}
				}
			});

			searchListView = (ListView) findViewById(R.id.search_listview);
			searchAdapter = new MemberAdapter(this, searchResults, R.layout.contact_common_listitem,
					0, selectType);
			searchListView.setAdapter(searchAdapter);
			// Mode 0 returns the tapped result; mode 1 toggles it, then clears the search text,
			// which refilters with an empty keyword and empties the result list.
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(selectType == 0 ){
						String selectID = searchResults.get(arg2).getUserid();
						Intent intent = new Intent();
						intent.putExtra("resultID", selectID);
						intent.putExtra("tagID", tagId);
						setResult(90, intent);
						finish();
					}else if(selectType == 1){
						Member member = searchResults.get(arg2);
						selectMember(searchResults.get(arg2));
						searchEdit.setText("");
						selectedAdapter.notifyDataSetChanged();
						nearAdapter.notifyDataSetChanged();
						memberExpandAdapter.notifyDataSetChanged();
						searchAdapter.notifyDataSetChanged();
					}
				}
			});

			// This entry opens the letter-grouped list of all members through TitleClickListener.
			xiaomiLayout.setOnClickListener(titleclick);
		}else if(selectType == 2 || selectType == 3){
			searchEdit.setVisibility(View.GONE);
			departGroupList.setVisibility(View.VISIBLE);
			noSingleLayout.setVisibility(View.GONE);
			tv_modify.setVisibility(View.GONE);
			departAdapter = new DepartmentAdapter();
			departGroupList.setAdapter(departAdapter);
			departGroupList.setGroupIndicator(null);
			// A group tap returns that department at once with result code 55, sending "tagId",
			// the department id as "ItemId" and its name as "expanName"; returning true keeps the
			// list from toggling the group.
			departGroupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// 点击一级部门直接选定
					Intent intent = new Intent();
					intent.putExtra("tagId",tagId);
					intent.putExtra("ItemId",departments.get(groupPosition).get_id());
					intent.putExtra("expanName",departments.get(groupPosition).getName());
					setResult(55, intent);
					finish();
					return true;
				}
			});

			departGroupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
					Intent intent = new Intent();
					intent.putExtra("tagId",tagId);
					// The child is found through the parent's index; the returned name carries the
					// parent's name in brackets, for example "Team(Sales)".
					intent.putExtra("ItemId",departmentChildren.get(groupPosition).get(childPosition).get_id());
					intent.putExtra("expanName",departmentChildren.get(groupPosition).get(childPosition).getName()+"("+departments.get(groupPosition).getName()+")");
					setResult(55, intent);
					finish();
					return true;
				}
			});
		}

		tv_modify.setOnClickListener(titleclick);// 确定
		btn_back.setOnClickListener(titleclick);// 返回
	}
	
	/**
	 * Worker-thread timer that waits resetDelay, 1000 ms, then asks the handler to hide the index
	 * letter and allows a new timer to start.
	 */
	private class ResetRunnable implements Runnable {

		@Override
		public void run() {
			// The listener already set this before starting the thread; setting it again here
			// keeps the flag true for the whole wait even if the thread is started from elsewhere.
			resetPending = true;
			try {
				Thread.sleep(resetDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Message message = handler.obtainMessage();
			message.what = hideIndexWhat;
			handler.sendMessage(message);

			// Cleared only after the hide message is posted, so a touch during the wait cannot
			// start a second timer.
			resetPending = false;
		}

	}
	
	/**
	 * 系统标题栏功能
	 */
	private class TitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Routes the back button, the grouped-colleague entry and the confirm button, all
			// wired up in initView.
			switch (v.getId()) {
			case R.id.img_pb_title_back:// 返回
				onBackPressed();
				break;

			case R.id.telmeet_xiaomi:
				showGroups(CommonUtils.groupMembersByHeader(allMembers));
				break;
			case R.id.tv_modify: {
				// In mode 1 the confirm button returns RESULT_OK with the selected ids joined by
				// commas in bottom bar order, for example "u1,u2,u3", plus the request tag.
				if(selectType == 1){
					String ids = "";
					for (Member member : selectedAdapter.getMembers()) {
						String sId = member.getUserid();
						if (TextUtils.isEmpty(ids)) {
							ids += sId;
						} else {
							ids += "," + sId;
						}
					}
					
					Intent intent = new Intent();
					intent.putExtra("ids", ids);
					intent.putExtra("tagId",tagId);
					setResult(RESULT_OK, intent);
					finish();
				}
				
				// For other modes confirm resets the page visibility and closes without setting a
				// result.
				baseFrame.setVisibility(View.VISIBLE);
				mytelView.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				finish();
			}
				break;

			}
		}
	}
	
	
	/**
	 * 成员适配器通用
	 */
	private class MemberAdapter extends ViewHolderAdapter<Member> {
		/**
		 * displayMode 0 marks the search list, which alone shows the add or already-added label;
		 * selectType here is a copy of the activity's mode.
		 */
		private int displayMode;// 0 搜索结果列表 1 普通列表
		private int selectType;// 请求类型 0单选 1多选

		public MemberAdapter(Context context, List<Member> list, int layoutId, int SelectVisibility,int selectType) {
			super(context, list, layoutId);
			this.selectType = selectType;
			displayMode = SelectVisibility;
		}

		@Override
		public void bindView(ViewHolder viewHolder, int position, Member member) {
			ImageView selectView = (ImageView) viewHolder.findView(R.id.select_img);
			UserImageView userImg = (UserImageView) viewHolder.findView(R.id.user_img);
			TextView nameTv = (TextView) viewHolder.findView(R.id.headerTv);
			TextView descTv = (TextView) viewHolder.findView(R.id.descTv);
			descTv.setVisibility(View.GONE);
			TextView addTv = (TextView) viewHolder.findView(R.id.addbt);
			// Mode 0 hides the check mark; mode 1 shows a red or grey check from
			// member.isSelect(), and for fromPlace 2 in the search list a text saying whether the
			// member is added.
			if (this.selectType == 0) {

				selectView.setVisibility(View.GONE);
				viewHolder.findView(R.id.arrowImg).setVisibility(View.GONE);
			} else if (this.selectType == 1) {
				addTv.setVisibility(View.GONE);
				viewHolder.findView(R.id.arrowImg).setVisibility(View.GONE);
				selectView.setVisibility(View.VISIBLE);
				if (member.isSelect()) {
					selectView.setImageResource(R.drawable.gouhong);
					if (member.getFromPlace() == 2&&displayMode == 0) {
						addTv.setText(getResources().getString(R.string.already_added));
						addTv.setVisibility(View.VISIBLE);
					}
				} else {
					selectView.setImageResource(R.drawable.gouhui);
					if (member.getFromPlace() == 2&&displayMode == 0) {
						addTv.setText(getResources().getString(R.string.add));
						addTv.setVisibility(View.VISIBLE);
					}
				}
			}

			// Avatar by source: fromPlace 1 uses the mobile-contact drawable, 3 (role groups built
			// in loadData) the group drawable, and any other value an image URL built from the
			// member's picture id.
			if (member.getFromPlace() == 1) {
				userImg.setPlaceholder(R.drawable.mobile_contact);
				userImg.loadWithThumbnail(WebForUserSelectActivity.this,R.drawable.mobile_contact, null);
			} else if (member.getFromPlace() == 3) {
				userImg.loadWithThumbnail(WebForUserSelectActivity.this,R.drawable.group, null);
			}else{
				String imgId = member.getPicture();
				String urlStr = FileTransferManager.getInstance().getImageUrl(1, imgId);
				Uri imgUri = Uri.parse(urlStr);
				userImg.loadWithThumbnail(WebForUserSelectActivity.this, imgUri, null);
			}
			
			nameTv.setText(member.getDisplayname());
		}
	}

	// 部门列表适配器
	private DepartmentAdapter departAdapter;


	/**
	 * 部门列表适配器
	 */
	private class DepartmentAdapter extends BaseExpandableListAdapter {


		class GroupHolder {
			TextView textView;
		}

		class ChildHolder {
			TextView textView;
		}

		/**
		 * Groups come from departments and children from departmentChildren under the same index,
		 * so both must be filled together as loadData does for mode 2.
		 */
		@Override
		public int getGroupCount() {
			return departments.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// No entry for a position, as in mode 3 where the map stays empty, means zero
			// children, so getChild and getChildView are never called for that group.
			if(departmentChildren.get(groupPosition) == null){
				return 0;
			}else{
				return departmentChildren.get(groupPosition).size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return departments.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return departmentChildren.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are list positions, stable only while departments and departmentChildren are not
		 * changed.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// Views are recycled through a holder stored in the view's tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView == null){
				groupHolder = new GroupHolder();
				convertView = View.inflate(WebForUserSelectActivity.this.getApplicationContext(), R.layout.item_gourp_textview, null);
				groupHolder.textView = (TextView) convertView.findViewById(R.id.group_tv);
				convertView.setTag(groupHolder);
			}else{
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.textView.setText(departments.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder;
			if(convertView == null){
				childHolder = new ChildHolder();
				convertView = View.inflate(WebForUserSelectActivity.this.getApplicationContext(), R.layout.item_child_textview, null);
				childHolder.textView = (TextView) convertView.findViewById(R.id.item_child_tv);
				convertView.setTag(childHolder);
			}else{
				childHolder = (ChildHolder) convertView.getTag();
			}
			// Reads the same index pair that the child click listener uses to build its result.
			childHolder.textView.setText(departmentChildren.get(groupPosition).get(childPosition).getName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}


	}

}
