/*
 * Collects int result codes naming the outcome of app operations, mostly as success and failure
 * pairs for login, verification, binding, groups, messages, meetings, attendance, property orders
 * and projects. Code that receives one of these ints compares it with the constants to pick a
 * branch. Values fall in two ranges: 1 to 146 counting up, and blocks near 65535 counting down.
 * Only the numbers matter, so adding a code means choosing a value that no other constant here
 * uses.
 */
package com.telbetia.android.resource;

/**
 * Holds no state. Every member is a public static final int set from a literal, so each is a
 * constant expression. Java copies it into any class compiled against it and allows it as a switch
 * case label; a changed value reaches callers only after they are recompiled.
 */
public class HandlerConstant { // 操作返回码
    /**
     * 65535 is the largest value in the class, and every other constant lies between 1 and 65534.
     */
    public static final int SEARCH_HANDLER = 65535;
    /**
     * The low range starts at 1 and no constant uses 0, so an int field left at Java's default of
     * 0 matches none of these codes.
     */
    public static final int SESSION_EXPIRED = 1;
    public static final int UN_NET = 2;
    /**
     * Here failure (3) comes before success (4), the reverse of most later low-range pairs, such
     * as 10 and 11 for the SMS code request.
     */
    public static final int LOGIN_FAILURE = 3; //登录失败
    public static final int LOGIN_SUCCESS = 4; //登录成功
    public static final int LOGIN_AGAIN = 5; //再次登录
    public static final int GET_BASEDATE_SUCCESS = 6; //是否需要重新获取基础数据
    public static final int GET_BASEDATE_FAILURE = 7;//获取基础数据失败
    public static final int JOIN_COMPANY_SELECT = 8;
    public static final int JOIN_LOGIN = 9; //企业加入登陆
    public static final int REQUEST_CODE_SUCCESS = 10; //获取短信验证码
    public static final int REQUEST_CODE_FAILURE = 11;
    public static final int REQUEST_VOICE_CODE_SUCCESS = 12; //获取语音验证码
    public static final int REQUEST_VOICE_CODE_FAILURE = 13;
    /**
     * The value 14 is skipped, so the pair runs 15 and 16.
     */
    public static final int RESET_PASSWORD_SUCCESS = 15; //重置密码
    public static final int RESET_PASSWORD_FAILURE = 16;
    public static final int REFRESH_VIEW = 17; //刷新View
    public static final int TRIGGER_UPLOAD_TASK = 18; //上传任务
    public static final int UPLOAD_FILE_SUCCESS = 19; //上传文件成功
    public static final int VERIFY_CODE_SUCCESS = 20; //校验验证码是否正确
    public static final int VERIFY_CODE_FAILURE = 21;
    public static final int REGIST_SUCCESS = 22; //注册
    public static final int REGIST_FAILURE = 23;
    public static final int GET_USER_COMPANY_INFO_SUCCESS = 24; //获取企业列表
    public static final int GET_USER_COMPANY_INFO_FAILURE = 25;
    public static final int GET_NEW_VERSION_SUCCESS = 26; //获取最新版本号
    public static final int GET_NEW_VERSION_FAILURE = 27;
    public static final int FORCE_UPDATE = 28; //强制APP更新
    /**
     * Success is 29 and failure 31, with 30 unused, so a failure code cannot always be found by
     * adding one to its success code.
     */
    public static final int MODIFY_INFO_SUCCESS = 29; //修改密码、个人信息、公司信息
    public static final int MODIFY_INFO_FAILURE = 31;
    public static final int FIND_DELETE_GROUP_SUCCESS = 32; //找回已经删除的群
    public static final int FIND_DELETE_GROUP_FAILURE = 33;
    public static final int RESTORE_GROUP_SUCCESS = 34; //恢复群
    public static final int RESTORE_GROUP_FAILURE = 35;
    public static final int VERSION_FAIL = 36; //其他设备登录，此时为版本不同，跳入登录页面
    public static final int GET_MESSAGE_SUCCESS = 37; //获取消息
    public static final int GET_MESSAGE_FAILURE = 38; //获取消息失败
    public static final int LAYOUT_OFF_SUCCESS = 39; //退出登录成功
    public static final int LAYOUT_OFF_FAILURE = 40; //退出登录失败
    public static final int DELETE_GROUP_SUCCESS = 41; //删除群组成功
    public static final int DELETE_GROUP_FAILURE = 42; //删除群组失败
    public static final int OUTOF_GROUP_SUCCESS = 43; //退出群成功
    public static final int OUTOF_GROUP_FAILURE = 44;//退出群失败
    /**
     * 45 and 46 are skipped between the leave-group failure (44) and this pair.
     */
    public static final int MODIFY_GROUP_NAME_SUCCESS = 47; //修改群名称成功
    public static final int MODIFY_GROUP_NAME_FAILURE = 48;
    public static final int CREATE_GROUP_NAME_SUCCESS = 49; //创建群组成功
    public static final int CREATE_GROUP_NAME_FAILURE = 50;
    public static final int INIT_SUCCESS = 51; //本地环信数据库初始化成功，去主页面
    public static final int SD_NOT_EXITS = 52; //SD卡不存在
    public static final int BIND_EMAIL = 53; //绑定邮箱
    public static final int BIND_MOBILE = 54; //绑定手机
    public static final int NO_BIND = 55; //未绑定
    public static final int HAS_BIND = 56; //已经绑定
    public static final int BIND_ERROR = 57; //绑定出错
    public static final int BIND_PHONE_SUCCESS = 58; //绑定手机成功
    public static final int BIND_PHONE_FAILURE = 59;
    public static final int BIND_EMAIL_SUCCESS = 60; //绑定邮箱成功
    public static final int BIND_EMAIL_FAILURE = 61;
    public static final int GROUP_ADD_MEMBER_SUCCESS = 62; //群组添加成员成功
    public static final int GROUP_ADD_MEMBER_FAILURE = 63;
    public static final int GROUP_DELETE_MEMBER_SUCCESS = 64; //群组删除成员成功
    public static final int GROUP_DELETE_MEMBER_FAILURE = 65;
    public static final int GROUP_CREATOR_TO_SUCCESS = 66; //群组提升群主成功
    public static final int GROUP_CREATOR_TO_FAILURE = 67;
    public static final int FILING_GROUP_SUCCESS = 68; //群组建档成功
    public static final int FILING_GROUP_FAILURE = 69;
    public static final int MORE = 70; //刷新更多群组或者是好友
    public static final int LAST = 71; //刷新至最后一个消息
    public static final int GET_MESSAGE_FROM_NET_FAILURE = 72; //从环信获取消息失败
    public static final int SEND_MESSAGE_SUCCESS = 73;//发送消息成功
    public static final int SEND_MESSAGE_FAILURE = 74;//发送消息失败
    public static final int GET_ONLINE_SUCCESS = 75; //获取是否在线
    public static final int GET_ONLINE_FAILURE = 76;
    public static final int RESET_ALIAS = 77; //重置别名
    /**
     * 78 is skipped. The matching INITDATA_SUCCESS is not 78 but 65481 in the high range, so the
     * two halves of this pair sit far apart.
     */
    public static final int INITDATA_FAILURE = 79; //初始化数据失败
    public static final int CONFERENCE_REQUEST_LOGINUSERINFO_SUCCESS = 80; //获取登陆人信息成功
    public static final int CONFERENCE_REQUEST_LOGINUSERINFO_FAILURE = 81;
    public static final int CONFERENCE_HAS_EVENT = 82; //会议室已经调度
    public static final int SHORTURL_SUCCESS = 83; //生成短信链接成功
    public static final int SHORTURL_FAILURE = 84;
    public static final int CONFERENCE_REQUEST_SUCCESS = 85;
    public static final int CONFERENCE_REQUEST_FAILURE = 86;
    public static final int CANCEL_CALL_SUCCESS = 87; //撤销会议成功
    public static final int CANCEL_CALL_FAILURE = 88;
    public static final int FINISH_MEET_SUCCESS = 89; //结束会议成功
    public static final int FINISH_MEET_FAILURE = 90;
    public static final int SHARE_SUCCESS = 91; //分享成功
    public static final int SHARE_FAILURE = 92;
    /**
     * Success is 93 and failure 95, with 94 unused.
     */
    public static final int REQUEST_MEETTINGROOMAREA_SUCCESS = 93; //可区域地点成功
    public static final int REQUEST_MEETTINGROOMAREA_FAILURE = 95;
    public static final int REQUEST_BOOKMEETTINGROOM_SUCCESS = 96; //预订会议室成功
    public static final int REQUEST_BOOKMEETTINGROOM_FAILURE = 97;
    public static final int REQUEST_MEETTINGROOMBOOKINFO_SUCCESS = 98; //请求会议室占有信息成功
    public static final int REQUEST_MEETTINGROOMBOOKINFO_FAILURE = 99;
    public static final int REQUEST_CANCELBOOK_SUCCESS = 100; //取消预订成功
    public static final int REQUEST_CANCELBOOK_FAILURE = 101;
    public static final int REQUEST_UPDATEBOOK_SUCCESS = 102;//修改预订成功
    public static final int REQUEST_UPDATEBOOK_FAILURE = 103;
    public static final int REQUEST_BALANCE_SUCCESS = 104;
    public static final int REQUEST_BALANCE_FAILURE = 105;
    public static final int COMMON_REQUEST_SUCCESS = 106;
    public static final int COMMON_REQUEST_FAILURE = 107;
    public static final int ATTENDANCE_REQUEST_ADMIN_SUCCESS = 108; //获取权限管理成功
    public static final int ATTENDANCE_REQUEST_ADMIN_FAILURE = 109;
    public static final int FIND_ATTENDANCE_WIFIANDLOCATION_SUCCESS = 110; //获取考勤范围wifi和地址成功
    public static final int FIND_ATTENDANCE_WIFIANDLOCATION_FAILURE = 111;
    public static final int SAVE_ATTENDANCE_WIFIANDLOCATION_SUCCESS = 112; //保存考勤范围wifi和地址成功
    public static final int SAVE_ATTENDANCE_WIFIANDLOCATION_FAILURE = 113;
    public static final int SET_ATTENDANCE_DATA_SUCCESS = 114; //保存设置
    public static final int SET_ATTENDANCE_DATA_FAILURE = 115;
    public static final int FIND_UNATTENDANCE_MEMBER_SUCCESS = 116; //获取未考勤成员
    public static final int FIND_UNATTENDANCE_MEMBER_FAILURE = 117;
    public static final int SAVE_UNATTENDANCE_MEMBER_SUCCESS = 118; //保存未考勤成员
    public static final int SAVE_UNATTENDANCE_MEMBER_FAILURE = 119;
    public static final int GET_ATTENDANCE_DATA_SUCCESS = 120; //获取设置数据
    public static final int GET_ATTENDANCE_DATA_FAILURE = 121;
    public static final int ATTENDANCE_SVAE_ADMIN_SUCCESS = 122; //保存管理员
    public static final int ATTENDANCE_SVAE_ADMIN_FAILURE = 123;
    public static final int ATTENDANCE_CREATE_SPECIAL_GROUP_SUCCESS = 124; //创建特殊群
    public static final int ATTENDANCE_CREATE_SPECIAL_GROUP_FAILURE = 125;
    public static final int ATTENDANCE_REMOVE_SPECIAL_GROUP_SUCCESS = 126;//删除特殊群
    public static final int ATTENDANCE_REMOVE_SPECIAL_GROUP_FAILURE = 127;
    public static final int ATTENDANCE_QUERY_SPECIAL_GROUP_SUCCESS = 128; //查询特殊群
    public static final int ATTENDANCE_QUERY_SPECIAL_GROUP_FAILURE = 129;
    public static final int CONNECT_TIME_OUT = 130; //网络连接超时
    public static final int EXPROT_ATTENDANCE_RECORD_SUCCESS = 131; //导出考勤记录
    public static final int EXPROT_ATTENDANCE_RECORD_FAILURE = 132;
    public static final int REQUEST_ATTENDANCE_IP_SUCCESS = 133; //考勤获取IP
    public static final int REQUEST_ATTENDANCE_IP_FAILURE = 134;
    public static final int SET_DISTURB_SUCCESS = 135; //设置是否免打扰
    public static final int SET_DISTURB_FAILURE = 136;
    public static final int PASS_JOIN_APPLY_SUCCESS = 137; //同意某人的申请
    public static final int PASS_JOIN_APPLY_FAILURE = 138;
    public static final int REQUEST_FILE_INFO_SUCCESS = 139; //获取上传的文件信息
    public static final int REQUEST_FILE_INFO_FAILURE = 140; //获取上传的文件信息
    public static final int SEND_FILE_COMMON_SUCCESS = 141; //统一接口上传文件成功
    public static final int SEND_FILE_COMMON_FAILURE = 142;
    public static final int FIND_CHAT_FILE_SUCCESS = 143; //查找聊天的文件或语音等生成的url
    public static final int FIND_CHAT_FILE_FAILURE = 144;
    public static final int MODIFY_COMPANY_NAME_SUCCESS = 145; //修改公司名称成功
    /**
     * The low range ends at 146. All values from 1 to 146 are used except 14, 30, 45, 46, 78 and
     * 94.
     */
    public static final int MODIFY_COMPANY_NAME_FAILURE = 146;
    //地图
    public static final int MAP_LOCATION_RESULT = 65214;
    public static final int MAP_LOCATION = 65215;
    //工具
    public static final int SHEET_TOOL_INIT = 65216;  //excel初始化
    /**
     * In this pair success is one below failure (65217, 65218). Most high-range pairs instead put
     * success one above failure.
     */
    public static final int COMMON_DEL_SUCCESS = 65217; //删除成功
    public static final int COMMON_DEL_FAILUER = 65218; //失败
    //物业
    public static final int QUERY_ALLORDERS_SUCCESS = 65259; //工单流水成功
    public static final int QUERY_ALLORDERS_FAILED = 65258;
    public static final int QUERY_WEEKORDER_SUCCESS = 65247; //本周工单返回
    public static final int QUERY_WEEKORDER_FAILED = 65246;
    public static final int UPDATE_ADDRESS_SUCCESS = 65245; //更改关联
    public static final int UPDATE_ADDRESS_FAILD = 65244;
    public static final int REQUEST_AREA_ORDERS_SUCCESS = 65231; //根据地址获取工单
    public static final int REQUEST_AREA_ORDERS_FAILED = 65230;
    public static final int QUERY_PROPERTYTYPE_SUCCESS = 65229; //物业类型查询返回
    public static final int QUERY_PROPERTYTYPE_FAILD = 65228;
    public static final int QUERY_PROPERTRELATIONTAB_SUCCESS = 65227; //楼层楼栋表查询返回
    public static final int QUERY_PROPERTRELATIONTAB_FAILD = 65226;
    /**
     * Declaration order does not follow numeric order. The list jumps from 65226 up to 65455 here,
     * so finding a free value means checking the whole class, not just neighbouring lines.
     */
    public static final int QUERY_PROPERTY_SUCCESS = 65455; //查询用户已经绑定的物业信息
    public static final int QUERY_PROPERTY_FAILED = 65454;
    public static final int QUERY_PROPERTYDETAIL_SUCCESS = 65453; //查询详情
    public static final int QUERY_PROPERTYDETAIL_FAILED = 65452;
    public static final int ADD_PROPERTY_SUCCESS = 65451; //添加物业
    public static final int ADD_PROPERTY_FAILED = 65450;
    //会议室预定
    public static final int REQUEST_MEETTING_FAILD = 65529; //可区域地点返回
    public static final int LOGINOUT_WEB_SUCCESSED = 65531;    //退出web成功
    public static final int LOGINOUT_WEB_FAILD = 65530;
    /**
     * The PC codes fill 65532 to 65534, directly below the 65535 used by SEARCH_HANDLER.
     */
    public static final int SET_PC_NOTIFY_FALSE = 65532; //PC通知
    public static final int PC_NOTIFY_STATE = 65533; //PC状态
    public static final int PC_ONLINE = 65534; //pc在线
    /**
     * The meeting room area and room codes sit between 65522 and 65530 and are declared out of
     * numeric order (65528, 65527, 65526, 65530, then 65523, 65524, 65522, 65525). Reading them as
     * a sequence does not give the next free value.
     */
    public static final int QUERY_MEETTINGROOMAREA_SUCCSS = 65528;
    public static final int DELETE_MEETTINGROOMAREA_SUCCESS = 65527;
    public static final int UPDATA_MEETTINGROOMAREA_SUCCESS = 65526;
    public static final int ADD_MEETTINGROOMAREA_SUCCSS = 65530;
    public static final int DELETE_MEETTINGROOM_SUCCESS = 65523;
    public static final int UPDATA_MEETTINGROOM_SUCCESS = 65524;
    public static final int QUERY_MEETTINGROOM_SUCCSS = 65522;
    public static final int ADD_MEETTINGROOM_SUCCESS = 65525;
    /**
     * 65521 sits between the meeting room block and the attendance block that starts at 65520.
     */
    public static final int SET_TOKEN = 65521;
    //考勤部分；
    public static final int PUNCHSUCCESS = 65519;  //打卡成功
    public static final int INITATTENDANCEFAIL = 65518; //初始化失败
    public static final int INITATTENDANCE = 65520; //初始化考勤
    public static final int TIMERFORNOW = 65517;   //定时器修改，拉取地址
    public static final int NET_COLLECT_FAIL = 65516;
    public static final int SIGN_FAIL = 65515;
    public static final int GET_ALLATTENDANCE_SUCCESS = 65514;
    public static final int SAVE_REMARK_SUCCESS = 65513;
    /**
     * The parse code is one below the IO code, though it is declared first.
     */
    public static final int PARSE_EXCEPTION = 65511;
    public static final int IO_EXCEPTION_NEW = 65512;
    public static final int NO_SIGN_AGAIN = 65510;
    public static final int ONWORK_SIGN_AGAIN = 65508;
    /**
     * 65509 is declared after 65508, another spot where source order and numeric order differ.
     */
    public static final int HAS_NO_RULE = 65509;
    public static final int COUNTDOWN = 65507;
    public static final int APPEALTYPE = 65506;    //投诉/申请报销/未打卡
    public static final int NOWIP = 65505;
    public static final int GETIPFAIL = 65504;
    public static final int GETFAIL = 65503;
    public static final int WIFI_DOWNLOAD = 65502;
    public static final int DISMISS_PROGRESS = 65501;
    public static final int GET_LINE_STATE_SUCCESSED = 65500;
    public static final int GET_LINE_STATE_FAILED  = 65499;
    /**
     * Success is 65498 but failure is 65487, eleven apart. 65488 to 65497 are unused, so this pair
     * does not follow the failure + 1 pattern used by the delete-admin pair below (65485 and
     * 65486).
     */
    public static final int GROUP_ADD_ADMIN_SUCCESSED = 65498; //添加管理员
    public static final int GROUP_ADD_ADMIN_FAILED = 65487;
    public static final int GROUP_DELETE_ADMIN_SUCCESSED = 65486; //删除管理员
    public static final int GROUP_DELETE_ADMIN_FAILED = 65485;
    public static final int HAS_NO_LOCATION_RULE = 65484;
    /**
     * From here to the end, each pair declares failure first, and success is failure + 1: 65482
     * and 65483 for notices, 65479 and 65480 for GETMINE, 65478 and 65477 for bitmaps.
     */
    public static final int REQUEST_NOTICE_FAIL = 65482;
    public static final int REQUEST_NOTICE_SUCCESS = 65483;
    public static final int INITDATA_SUCCESS = 65481;
    public static final int GETMINE_FAIL = 65479;
    public static final int GETMINE_SUCCESS = 65480;
    /**
     * The bitmap pair is the exception: failure 65478 sits one above success 65477.
     */
    public static final int GETBITMAP_FAIL = 65478;
    public static final int GETBITMAP_SUCCESSED = 65477;
    /**
     * 65476 stands alone, between the bitmap pair and the setting pair at 65474 and 65475.
     */
    public static final int LOGIN_THREAD = 65476; //登陆线程
    public static final int SETTING_TWICE_FAILE = 65474;
    public static final int SETTING_TWICE_SUCCESS = 65475;
    /**
     * The project info codes take 65468 to 65473. Each pair keeps success one above failure, and
     * declaration order within each pair is failure then success.
     */
    public static final int GET_PROJECTINFO_FAILD = 65472;
    public static final int GET_PROJECTINFO_SUCCESS = 65473;
    public static final int GET_PROJECOLDTINFO_FAILD = 65470;
    public static final int GET_PROJECOLDTINFO_SUCCESS = 65471;
    public static final int UPDATA_PROJECTINFO_FAILED = 65468;
    public static final int UPDATA_PROJECTINFO_SUCCESS = 65469;
    /**
     * The work deletion pair declares success (65467) before failure (65466), the reverse order of
     * the pairs just above, though the numbers keep success = failure + 1.
     */
    public static final int DELETE_WORK_SUCCESS = 65467;
    public static final int DELETE_WORK_FAILED = 65466;
    /**
     * These property delete and update codes (65260 to 65263) are numerically adjacent to the
     * property order block starting at 65259, though they are declared at the end of the class.
     */
    public static final int DELETE_PROPERTY_FAILED = 65262;
    public static final int DELETE_PROPERTY_SUCCESS = 65263;
    public static final int UPDATE_PROPERTY_FAILED = 65260;
    /**
     * 65261 is the last declared constant. The property values in use here span 65226 to 65263,
     * and 65450 to 65455 elsewhere.
     */
    public static final int UPDATE_PROPERTY_SUCCESS = 65261;
}
