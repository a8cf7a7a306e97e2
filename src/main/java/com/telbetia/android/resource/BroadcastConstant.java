/*
 * Gathers the string identifiers the app shares between components, such as event names,
 * stored-setting keys and a few data keys, together with the nested RequestCode interface of int
 * codes that sit beside Activity's own result codes. Nothing here holds state or runs logic; every
 * value is a literal, and two pieces of code agree on an identifier only by reading the same
 * field, so editing one literal changes what every reader sees. Fields declared final are
 * compile-time constants; those without final are ordinary static variables read at run time.
 */
package com.telbetia.android.resource;

import android.app.Activity;

public class BroadcastConstant {
    /**
     * Not final, so unlike the final keys further down it is not a compile-time constant: it
     * cannot appear as a case label in a switch over strings, and an assignment anywhere would
     * change the value every later reader gets.
     */
    public static String PC_OFFLINE = "pc_offline";
    public static String PC_ONLINE = "pc_online";
    public static String CONFIG = "config";
    public static String REFRESH_SPECIAL_GROUP_ACTIVITY = "refresh_special_group_activity";
    /**
     * A final String set from a literal is a constant variable, so the compiler copies the text
     * into each class that reads it; changing this value only reaches readers that are recompiled
     * alongside it.
     */
    public static final String ADD_TEAMFOLLOW = "add_teamfollow";
    public static String OUTOF_GROUP = "outof_group";
    public static String RESTORE_GROUP = "restore_group";
    public static String SETGROUP = "setGroup";
    public static final String SHOW_LISTFRAGMENT = "show_listfragment";
    public static String VERSION = "version";
    /**
     * SPKEY_ values follow no single spelling: this one and SPKEY_ALL_APPMUNE repeat the prefix,
     * while SPKEY_SIP_NAME is just sipName and SPKEY_WELCOME_LOGO_ENIQUEN drops it. Code should
     * use the field rather than rebuild the string from the field name.
     */
    public static String SPKEY_VERSION_CHECK_UPDATETIME = "spkey_version_check_updatetime";
    public static final String REFRESH_HTML = "refresh_html";
    public static final String REFRESH_TASK = "refresh_task";
    public static String COMPANYNAME = "companyname";

    public static final String FAVORITE_FILE = "favorite_file";
    public static final String FILE_PROGRESS = "file_progress";

    public static final String DOORMUNE_CHANGE = "doormune_change";
    public static final String RESTORE_DOOR = "restore_door";

    public static final String NOTICE_OPEART = "notice_opeart";

    public static String SPKEY_WELCOME_LOGO_ENIQUEN = "welcome_logo_eniquen";

    /**
     * 音频状态
     */
    public static final String SIP_CALL_STATE = "sip_call_state";

    /**
     * 工作台模式
     */
    public static final String SPKEY_WORKBENCH_MODE = "workbench_mode";

    /**
     * 文件操作成功回调
     */
    public static final String OPEART_FILE_SUCCESS = "opeart_file_success";

    /**
     * 文件操作失败回调
     */
    public static final String OPEART_FILE_FAILURE = "opeart_file_failure";

    /**
     * 恢复文件成功回调
     */
    public static final String RECOVER_FILE_SUCCESS = "recover_file_success";

    /**
     * 文件上传列表
     */
    public static final String CONTINUE_UPLOAD_FILE = "continue_upload_file";


    /**
     * 刷新扩展URL关键字
     */
    public static final String EXTRA_URL_CHANGE = "extra_url_change";
    /**
     * 监听联系人的在线状态已经变化
     */
    public static final String MEMBER_ONLINE_STATE = "member_online_state";

    /**
     * 修改头像
     */
    public static String MODIFY_HEAD_PORTRAITS = "modify_head_portraits";

    /**
     * 设置用户信息共享关键字
     */
    public static String USERINFO = "userinfo";
    /**
     * 公司信息共享关键字
     */
    public static String COMPANYINFO = "companyInfo";

    /**
     * 监听网络连接状态改变广播
     */
    public static final String CONNECT_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * From here on, event names and stored keys are mixed with no grouping; the prefix on the
     * field name (SPKEY_, SPNAME_, KEY_) is the only sign of which kind a constant is.
     */
    public static final String DEL_RENDER_SUCCESS = "del_render_success";

    /**
     * 文件上传下载中
     **/
    public static final String FILE_DOWN = "file_down";

    /**
     * 拨打sip成员
     */
    public static final String CALL_SIPMEMBER = "call_sipMember";

    public static String ALARM_REMIND = "alarm_remind";

    /**
     * 保存Sip成员
     */
    public static final String SAVE_CALL_SIPMEMBER = "save_call_sipmember";
    /**
     * 保存Sip成员时间
     **/
    public static final String SAVE_CALL_SIPMEMBER_TIME = "save_call_sipmember_time";


    /**
     * A separate call-state name from SIP_CALL_STATE above; the two values differ, so matching on
     * one never matches the other.
     */
    public static final String MY_TRTC_CALL_STATE = "my_trtc_call_state";

    /**
     * 通知栏到达的关键字
     **/
    public static final String NOTIFY_NEARS = "notify_nears";


    /**
     * Add, update and delete each get their own value rather than one name plus an operation
     * field, so code that has to follow every file change must check all three, along with the
     * rename, move and archive names below.
     */
    public static final String DELETE_FILE = "delete_file";
    public static final String ADD_FILE = "add_file";
    public static final String UPDATE_FILE = "update_file";

    public static final String UPDATE_FILE_NAME = "update_file_name";

    public static final String MOVE_FILE_SUCCESS = "move_file_success";

    public static final String MOVE_FILE_FOLDER_SUCCESS = "move_file_folder_success";

    public static final String ARCHIVE_FILE_SUCCESS = "archive_file_success";
    /**
     * The value begins with the same text as REFRESH_HTML ("refresh_html" is a prefix of
     * "refresh_html_activity"), so only an exact comparison keeps the two apart; a startsWith or
     * contains test on the shorter one would match both.
     */
    public static final String REFRESH_HTML_ACTIVITY = "refresh_html_activity";

    public static final String SPKEY_STICK_MESSAGE = "stick_message";

    public static final String SPKEY_CALL_SIPMEMBER = "call_sipmember";
    /**
     * The SIP name, domain, password and standby keys use camelCase values, while
     * SPKEY_SIP_IS_LINEARCALLTYPE below is lower case with underscores. Java string comparison is
     * case-sensitive, so each value must be kept exactly as written.
     */
    public static final String SPKEY_SIP_NAME = "sipName";
    public static final String SPKEY_SIP_DOMAIN = "sipDomain";
    public static final String SPKEY_SIP_PASSWORD = "sipPassword";
    public static final String SPKEY_SIP_STANDBYPBXEXIP = "sipStandbyPbxExIp";
    public static final String SPKEY_SIP_IS_LINEARCALLTYPE = "sip_is_linearcalltype";


    public static final String SPNAME_OSSINFO = "ossInfo";
    public static final String SPNAME_FILEURL = "fileUrl";
    public static final String SPKEY_SELECT_MUNEITEM = "select_muneitem";
    public static final String SPKEY_IMGSERVICEURL = "imgServiceURL";
    public static final String SPKEY_FILESERVICEURL = "fileServiceURL";
    public static final String SPKEY_ACCESSKEY = "accessKey";
    public static final String SPKEY_ENDPOINT = "endpoint";
    public static final String SPKEY_BUCKETNAME = "bucketName";
    public static final String SPKEY_CCDOMAIN = "ccDomain";
    public static final String SPKEY_DOWNLOADPATH = "downloadPath";
    public static final String SPKEY_SECRET = "secret";

    public static final String SPKEY_CURRENT_TAB = "current_tab";

    public static String SPKEY_ALL_APPMUNE = "spkey_all_appmune";
    /**
     * This value is the field name in upper case, while SPKEY_ALL_APPMUNE just above is lower
     * case. "SPKEY_APPMUNE" and "spkey_appmune" are different strings, so a key typed by hand must
     * keep the case.
     */
    public static String SPKEY_APPMUNE = "SPKEY_APPMUNE";

    public static String SPKEY_EXTRAURL_TASK = "spkey_extraurl_task";
    public static String SPKEY_EXTRAURL_ADD = "spkey_extraurl_add";
    public static final String SPKEY_YUNYINGFORMURL = "spkey_yunyingformurl";
    public static final String SPKEY_CRMMODELID = "spkey_crmmodelId";
    public static final String SPKEY_TASK_COUNT = "spkey_task_count";

    public static String NET_STATE = "net_state";
    public static String ISCONNECTED = "isConnected";
    public static final String ISWATERMARK = "isWatermark";

    public static String KEY_HEADERMUNE = "key_headermune";
    public static String KEY_STAFFINFO = "StaffInfo";
    public static String KEY_DEVICEID = "deviceid";

    /**
     * The mixed case in the value is part of the key, so a string built by hand has to reproduce
     * it character for character.
     */
    public static String REFRESH_LISTFRAGMENT = "refresh_ListFrament";

    public static final String SPKEY_FILE_PERMISSION = "file_permission";

    public static final String SEND_MESSAGE_FAILURE = "send_message_failure"; //发送消息失败
    public static final String PLAY_MESSAGE_WARNNING = "play_message_warnning"; //上传消息播放警告声音

    public static final String REFRESH_CONTRACTLIST = "refresh_contractlist";

    public static final String CREATE_TASK = "create_task";

    public static final String LOG_DELETE = "log_delete";
    /**
     * The value does not follow the field name because it contains "bind", so searching stored
     * data or logs for the field name will not find it.
     */
    public static String NOTIFY_USERINFO = "notify_bind_userinfo";
    public static final String EXPROTATTENDANCERECORD = "exprotattendancerecord"; //导出考勤记录
    public static final String SET_UNREADCOUNT = "set_unreadcount";

    public static String DB_INIT_DATA = "db_init_data";

    public static String UPDATEPROMPT = "updateprompt";
    public static String BOOKMEETTINGPLACE = "bookmeettingplace";
    public static String CONFERENCE_FINISH = "conference_finish";
    public static String CONFERENCE_START = "conference_start";
    public static String CONFERENCE_HAS_EVENT = "conference_has_event";
    public static String ISCLEARCONFENRENCE = "isClearConfenrence";
    public static String OUT_CONFERENCE_FINISH = "out_conference_finish";

    public static final String LOG_PIGEONHOLD_TEMPLATE_DELETE = "log_pigeonhold_template_delete"; //日志运营归档模板删除成功
    public static final String LOG_CREATE = "log_create";
    public static final String LOG_TEMPLATE_DELETE = "log_template_delete"; //日志运营模板删除成功
    public static final String LOG_TEMPLATE_CREATE = "log_template_create";
    public static final String LOG_TEMPLATE_EDIT = "log_template_edit";

    public static String EXCESSIVE = "excessive";
    public static final String WORKSHEET_CREATE = "worksheet_create";
    public static final String UPDATE_SPAREPART = "update_sparepart";

    public static final String UPDATE_WORKSHEET = "update_worksheet";
    public static final String UPDATE_SPAREPARTBILLS_STATE = "update_sparepartbills_state";
    public static final String UPDATE_SPAREPART_OPENSTATE = "update_sparepart_openstate";

    public static String LOG_UPLOAD = "log_upload";
    public static final String FORCEUPDATA = "forceupdata";


    public static final String DELETE_SPAREPART = "delete_sparepart";
    public static final String CREATE_SPAREPART = "create_sparepart";
    public static final String ADD_SPAREPART_INVENTORY = "add_sparepart_inventory";
    public static final String ADD_SPAREPART_RECORD = "ADD_SPAREPART_RECORD";
    public static final String UPDATA_TAG = "updata_tag";
    public static final String DELETE_TAG = "delete_tag";
    public static final String ADD_TAG = "add_tag";
    public static final String AUTO_LOGIN_FAILURE = "auto_login_failure";
    public static final String UPDATE_COMPANYNAME = "update_companyname";

    //资产Change
    public static String UPDATA_PROPERTY_SUCCESS = "updata_property_success";
    public static String ADD_PROPERTY_SUCCESS = "add_property_success";
    public static String DELETE_PROPERTY_SUCCESS = "delete_property_success";
    //后台修改版本号是否强制更新
    public static final String FORCEUPDATE_MASK_MATERIAL = "forceupdate_mask_material";


    /**
     * The field name and its value are spelled differently. Only the value is compared, so
     * renaming the field leaves the key unchanged, while editing the text changes it.
     */
    public static final String ONEPIXEL_FININSH = "onePixel_finish";
    public static final String FINISH_ONLINEWEBACTIVITY = "finish_onlinewebactivity";     //关闭在线网页界面
    public static final String FINISH_UCACTIVITY = "finish_ucactivity";
    //CRm联系人修改，添加，删除
    public static final String UPDATE_CRM_CONTACT = "update_crm_contact";
    public static final String ADD_CRM_CONTACT = "add_crm_contact";
    public static final String DELETE_CRM_CONTACT = "delete_crm_contact";

    /**
     * 添加，删除，修改客户
     */
    public static final String ADD_CRM_CLIENT = "add_crm_client";
    public static final String DELETE_CRM_CLIENT = "delete_crm_client";
    public static final String UPDATE_CRM_CLIENT = "update_crm_client";


    /**
     * Like ADD_SPAREPART_RECORD, the value repeats the field name in upper case, unlike the
     * lower-case values around it.
     */
    public static final String SEND_SELECT_FILE = "SEND_SELECT_FILE";

    public static final String SET_CHATMESSAGE_UNREADCOUNT = "set_chatmessage_unreadcount";

    public static final String PULL_SMALL_ROUTINE = "pull_small_routine";

    public static final String GET_WORKSHEET = "get_worksheet";

    public static final String DELETE_PROJECTWORK = "delete_projectwork";  //删除项目工作内容
    public static final String ADD_PROJECTWORK = "add_projectwork";  //添加项目工作内容
    public static final String PATCH_UPDATETIME = "patch_updatetime"; //设置补丁包更新时间
    public static final String ADD_TASK_FILEDS = "add_task_fileds";

    /**
     * Interface fields are implicitly public static final, so every code here is a compile-time
     * int constant usable as a case label. Nothing ties a name to a unique number, so a new code
     * should take a number not already listed anywhere in this interface.
     */
    public interface RequestCode {
        /**
         * 0xFFFF is 65535, the largest value that fits in the lower 16 bits; the support and
         * AndroidX fragment libraries reject request codes with any higher bit set.
         */
        int COMMON_REQUEST = 0xFFFF; //常见请求码

        /**
         * These two are result codes taken from Activity, not request codes; referring to Activity
         * keeps them equal to the platform values, -1 for RESULT_OK and 0 for RESULT_CANCELED.
         */
        int RESULT_OK = Activity.RESULT_OK;
        int RESULT_CANCELED = Activity.RESULT_CANCELED;
        /**
         * Codes 1 to 30 run in order from here, with 15 left unassigned. The later blocks are not
         * sorted, so scan the whole interface before taking a number.
         */
        int SAVE_COMPANY_INFO = 1; // 保存公司信息
        int FILE_SELECT_PICTURE = 2; // 选择图片
        int FILE_SELECT_MYFILE = 3; // 选择我的文件
        int FILE_SELECT_COMPANYFILE = 4; // 选择公司文件
        int CHAT_SELECT_FILE = 5; // 聊天选择文件
        int MODIFY_COMPANY_NAME = 6; // 修改公司名称
        int HTML_FILE_SEND = 7; // H5文件发送
        int HTML_TAKE_PHOTO = 8; // H5拍照
        int HTML_MULTI_SELECT_MEMBER = 9; // H5 多选人员
        int ADD_LOG_FIELDS = 10; // 添加日志字段
        int EDIT_LOG_FIELDS = 11; // 编辑日志字段
        int SELECT_PICTURES = 12; // 选择图片
        int PHOTO_PICTURE = 13; // 拍照
        int SELECT_FILES = 14; // 选择文件
        int SELECT_GROUP = 16; // 选择群
        int PICTURE_SHOW_SEND_SEND = 17; // 图片预览、发送、标注
        int LOCATION_RESULT = 18; // 位置
        int SELECT_TASK = 19; // 选择任务 日志
        int SELECT_DEPARTMENT = 20; // 选择部门
        int FILTRATE_LOG = 21; // 过滤日志内容
        int SELECT_USE_LOG_MEMBER = 22; // 筛选使用日志人员
        int HTML_SELECT_DEPARTMENT = 23;
        int SELECT_MANAGE_LOG_MEMBER = 24; // 筛选日志管理员
        int SELECT_LOG = 25; // 公司日志
        int SELECT_CONTRACT = 26; // 选择客户
        int SELECT_PROJECT = 27; // 选择项目
        int SELECT_TAG = 28; // 选择标签
        int PROJECT_FILTRATE = 29; //项目筛选
        int RECEIPT_CONTRACT_FILTRATE = 30; //项目收款筛选
        /**
         * Despite RESULTCODE in the names, these are int codes of the same kind as the rest; the
         * pair differs by one (47 and 48), and the H5 photo pair below repeats the pattern with 49
         * and 50.
         */
        int FILECHOOSER_RESULTCODE = 47; // 选择文件
        int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 48; // 选择文件
        int RECEIPT_CONTRACT_PLAN_FILTRATE = 32; //项目收款计划筛选
        int SELECT_DEPARTMENT_MUL = 32; // 多选部门
        int EXPORT_ATTENDANCE_RECORD = 35; // 导出考勤记录
        int HTML_PHOTO_PICTURE = 49; // H5拍照
        int HTML_PHOTO_PICTURE_ANDROID_5 = 50; // H5拍照
        int SET_LOCATION = 51; // 设置位置

        int CRM_ASSET_FILTER = 83; //crm资产台帐筛选
        int SELECT_ASSET = 84; // 选择资产
        int REPORT_RECORD_FILTER = 86; // 报告记录筛选

        /**
         * 选择日志成员
         */
        int SELECT_MEMBER = 31;
        int ACTUAL_RECEIPT_CONTRACT_FILTRATE = 33; // 实际收款合同筛选
        int RECEIPT_BILLDETAILS_CONTRACT_FILTRATE = 34; //实际收款账单筛选
        int PAY_CONTRACT_FILTRATE = 41; //项目付款筛选
        int PAY_FORWCAST_CONTRACT_FILTRATE = 42; //预测付款筛选
        int PAY_CONTRACT_PLAN_FILTRATE = 43; //项目付款计划筛选
        int ACTUAL_PAY_CONTRACT_FILTRATE = 44; // 实际付款合同筛选
        int PAY_BILLDETAILS_CONTRACT_FILTRATE = 45; // 实际付款合同账单筛选

        int SHOW_PRETASK_LIST = 64; /** 显示前置任务列表 */
        int SELECT_PRODUCT = 65; /** 选择主理产品 */

        //CRm模块start
        int SIGNTURE = 66;
        /**
         * Numbers in this CRM block are not contiguous (36, 46, 82, 37 to 40, then 105 and 85), so
         * where a code sits in the file says nothing about which numbers are still free.
         */
        int ADD_CRM_SIGN = 36;
        int CRM_COMMINICATIONPLAN_FILTER = 46; //沟通计划
        int CRM_CONTRACT_FILTER = 82; //客户合同
        int CRM_CLIENT_FILTER = 37; //客户
        int CRM_CONTACT_FILTER = 38; //联系人
        int CRM_FOLLOWUP_FILTER = 39;  //跟进
        int CRM_FOLLOWTASK_FILTER = 40;//跟进任务
        int TAKE_PHOTO_REMARK = 105;   // 拍照后备注

        /**
         * 选择产品类别
         */
        int SELECT_PRODUCT_TYPE = 85;
        //end

        int SELECT_PROJECT1 = 67; //选择项目
        int SELECT_TASKGROUP = 68;//选择分组
        int SELECT_FILE_FLODER = 69; // 选择文件夹

        //备件
        int SPARE_PARTRECORD_FILTRATE = 52; // 备件记录筛选
        int SELECT_SPAREPART = 53; // 选择备件
        int WORKSHEET_FILTRATE = 54; // 工单筛选
        int PERSON_STORE_RECORE_FILTRATE = 55; // 个人库存记录筛选
        int SELECT_SPAREPARTCLASS = 56; // 选择备件分类
        int SPARE_PART_INVENTORY_FILTRATE = 57; // 备件库存筛选
        /**
         * UPDATA_SPAREPART (70) and UPDATE_SPAREPART (76) differ by one letter in the name but
         * hold different numbers, so code that checks the result has to use the same constant the
         * launching code used.
         */
        int UPDATA_SPAREPART = 70;//修改备件帐目
        int ADD_SPAREPART = 71;//添加备件帐目
        int UPDATE_SPARE_PART_BILLS = 72;//修改备件帐单
        int SHARE = 73;    // 分享
        int SELECT_PERSON_SPAREPART = 74; // 选择人员分享备件
        int UPDATE_PERSONSPAREPART = 75; // 修改人员分享备件
        int UPDATE_SPAREPART = 76; // 修改备件
        int SELECT_SERVER = 77;   //添加服务文档
        int UPDATE_SERVER = 78;   //修改服务文档
        int SET_SPAREPART_BATCH = 79;//设置批次生产
        int CHANGE_SIP_TYPE = 80;//切换sip服务类型


        int WORK_VISIT = 81;  // 走访

        int SCAN_CODE = 90; // 扫码
        int WORKSHEET_APPOINT = 91; // 工单指定
        /**
         * This int shares its simple name with the String UPDATE_WORKSHEET in the outer class, as
         * UPDATE_SPAREPART does. Inside RequestCode the unqualified name means the int; elsewhere,
         * BroadcastConstant.UPDATE_WORKSHEET is the string and
         * BroadcastConstant.RequestCode.UPDATE_WORKSHEET is the number.
         */
        int UPDATE_WORKSHEET = 92; // 修改工单
        int LOG_REPORT_FILTER = 93; // 日志报表 筛选
        int SEND_COMMENT = 94; // 日志评论
        int NORMAL_LOOK = 95; // 日志报表 列表展示方式 普通展示 / 排行榜
        int WORK_BALANCE = 96; // 日志报表 工作量 记录list
        int SELECT_WORK_SERVER_CLASS = 97; //工作量积分档案分类搜索

        int ADD_WORKSHEET_RECEIPT = 87; // 添加工单回执
        int UPDATE_WORKSHEET_RECEIPT = 88; // 工单收货
        int SEND_WORKSHEET_COMMENT = 89;   // 发送工单评论

        int WORKSHEET_APPROVAL_OPEART = 98;//工单审批操作
        int WORKSHEET_ENTRUST_RESULT = 99;//工单委托结果


        int SELECT_WORKSHEET = 100; //工单选择委托单位
        int EDIT_OTHER_COST = 101;//添加其他费用

        int PERMISS_CAMERA_AUDIO = 113;//创建工单可用来申请权限
        int PERMISS_LY_AUDIO = 114;//创建工单可用来申请权限
        int WORKSHEET_TO_ACCEPT_FIELDS = 112; //工单相关权限要求

        int WORK_SHEET_DISABLE = 115; //工单不维修改本地状态
        int GET_WORKSHEET_DETAIL_LOCATION = 102; //获取工单报告中地址
        int ATTENDANCE_SETTING = 103; // 去设置后考勤打卡回调

        int SELECT_FILE_2 = 104;    // 选择文件 重复Code
    }
}
