package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.CommitProjectWorkTime;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.NetworkClient;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.client.net.request.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    private class ReturnWorkTask implements Runnable {
        RequestParams request;
        IndexedCallback<String> callback;

        public ReturnWorkTask(RequestParams request,
                              IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(res);
                boolean b = "true".equals(jo.getString("Succeed"));
                if (b) {
                    callback.onItem(
                            65467,
                            CommonUtils.getContext2().getResources().getString(R.string.operation_success)
                    );
                } else {
                    callback.onFailure(65466,
                            CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
                }
            } catch (Exception e) {
                callback.onFailure(65466,
                        CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
            }
        }
    }

    /**
     * 撤回
     */
    public void returnReportWork(String account, String id, final IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "ReturnReportWork");
        params.put("Account", account);
        params.put(ApiKeys.REPORT_ID, id);
        params.put(ApiKeys.CATEGORY, "cancle");
        new Thread(new ReturnWorkTask(params, iicb)).start();
    }

    public interface Callback {
        void onSuccess(String data);

        void onFailure(String error);
    }

    public interface ProgressCallback extends Callback {
        void onProgress(long receivedSize, long totalSize);
    }

    private class DeleteTask2 implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(res);
                boolean b = "true".equals(jo.getString("Succeed"));
                if (b) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String error = jo.getString("");
                    callback.onFailure(107, TextUtils.isEmpty(error) ?
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }

        }
    }

    private class DeleteRequest implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteRequest(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(
                        params, ServerConfig.webServiceUrl);
                JSONObject jo = JSON.parseObject(res);
                boolean b = "true".equals(jo.getString("Succeed"));
                if (b) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String errorContent = jo.getString("Message");
                    callback.onFailure(107,
                            TextUtils.isEmpty(errorContent) ?
                                    CommonUtils.getContext2().getResources().getString(R.string.delete_failed)
                                    : errorContent
                    );
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.
                                getContext2().
                                getResources().
                                getString(R.string.delete_failed));
            }

        }
    }

    private class AddFileTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public AddFileTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject jo = parseResponse(res, 0);
                boolean b = "true".equals(jo.getString("Succeed"));
                if (b) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.upload_success));
                } else {
                    String error = jo.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(error) ?
                            CommonUtils.getContext2().getResources().getString(R.string.upload_failed) : error);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.upload_failed));
            }

        }
    }

    public class SetSettingTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public SetSettingTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(
                        params, ServerConfig.serverUrl);
                JSONObject jo = JSON.parseObject(res);
                boolean b = "true".equals(jo.getString("Succeed"));
                if (b) {
                    callback.onItem(
                            106,
                            CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * 结束工单
     */
    public void overSheet(String account, String user, String sessionId, String userName, String warSheetID,
                          String locationName, String reason, String content, boolean return_on_pass, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "OverSheet");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", sessionId);
        params.put("UserName", userName);
        params.put(ApiKeys.WAR_SHEET_ID, warSheetID);
        params.put("LocationName", locationName);
        params.put(ApiKeys.REASON, reason);
        params.put(ApiKeys.CONTENT, content);
        params.put(ApiKeys.RETURN_ON_PASS, return_on_pass);
        new Thread(new CompleteTask(params, iicb)).start();
    }

    /**
     * 查询会议配置信息
     */
    public void queryMeetingConfig(String account, String user, IndexedCallback<Map<String, Integer>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryMeetingConfig");
        params.put("Account", account);
        params.put("User", user);

        new Thread(new MeetingConfigTask(params, iicb)).start();
    }

    /**
     * 查询字段内容
     *
     * @param tablename 表名
     * @param valuetype 字段名称列表
     */

    public void queryModelName(String account, String tablename, List<String> valuetype,
                               String name, IndexedCallback<List<LogModel>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryModelName");
        params.put("Account", account);
        params.put(ApiKeys.VALUE_TYPE, valuetype);
        params.put(ApiKeys.TABLE_NAME, tablename);
        params.put(ApiKeys.CATEGORY, name);
        new Thread(new ModelListFetchTask(params, iicb)).start();
    }

    /**
     * 加载聊天列表
     */
    public void queryChatMessages(String account, String sessionID, String messageID, IndexedCallback<List<ChatMessage>> iicb) {
        RequestParams params = new RequestParams("");
        params.put("Account", account);
        params.put("SessionID", sessionID);
        params.put("MessageID", messageID);
        params.put("PageSize", "20");
        new Thread(new ChatMessageQueryTask(params, iicb)).start();
    }

    /**
     * @param type  类型
     * @param state 状态
     */
    public void setRecordType(String account, String userID, String uid, String type, int state,
                              IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put("Account", account);
        params.put("User", userID);
        params.put("", uid);
        params.put("Type", type);
        params.put(ApiKeys.RECORD_STATE, state);
        params.put("Platform", "Android");
        new Thread(new SetSettingTask(params, iicb)).start();
    }


    /**
     * 上传项目文件
     *
     * @param account  登录帐号
     * @param user     用户名称
     * @param fileSize 文件大小
     * @param address  地址
     */

    public void addProjectFile(String account, String user, String uid, String parentID,
                               String name, String fileName, long fileSize, String address, String type, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "AddProjectFile");
        params.put("Account", account);
        params.put("User", user);
        params.put("", uid);
        params.put(ApiKeys.PARENT_ID, parentID);
        params.put("File", name);
        params.put("Name", fileName);
        params.put("FileSize", "" + fileSize);
        params.put("Address", address);
        params.put("Type", type);
        params.put(ApiKeys.CATEGORY, "deliverables");
        new Thread(new AddFileTask(params, iicb)).start();
    }

    /**
     * 删除此备件申领记录
     *
     * @param account 登录帐号
     * @param user    用户名称
     */

    public void deletePartRecord(String account, String user, String uid, String partID, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "DelPartRecord");
        params.put("Account", account);
        params.put("User", user);
        params.put("", uid);
        params.put(ApiKeys.PART_ID, partID);
        params.put("Platform", "Android");
        new Thread(new DeleteTask2(params, iicb)).start();
    }

    /**
     * 查找更多群组公告
     *
     * @param groupId   组id
     * @param messageId 消息id
     * @param pageSize  页size
     */
    public void queryMoreGroupNotice(String account, String groupId, String messageId, int pageSize, IndexedCallback<List<Notice>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryMoreGroupNotice");
        params.put("Account", account);
        params.put(ApiKeys.GROUP_ID, groupId);
        params.put(ApiKeys.MESSAGE_ID, messageId);
        params.put("PageSize", pageSize);

        new Thread(new NoticeListSimpleTask(params, iicb)).start();
    }


    /**
     * 查询备件信息
     *
     * @param account  登录帐号
     * @param user     用户名称
     * @param stroe    所属仓库
     * @param parttype 备件类型
     * @param filter   过滤关键字
     */

    public void querySpareParts(String account, String user, String stroe, String parttype, String filter, IndexedCallback<Map<String, Object>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QuerySpareParts");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.STORE, stroe);
        params.put(ApiKeys.PART_TYPE, parttype);
        params.put(ApiKeys.FILTER, filter);

        new Thread(new LoadPartStoresTask(params, iicb)).start();
    }


    /**
     * 查询启动页面
     */
    public void queryStartPage(String name, String account, int width, int height) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QuerySatrtPage");
        params.put("Account", account);

        params.put(ApiKeys.WIDTH, width);
        params.put(ApiKeys.HEIGHT, height);
        new Thread(new WelcomeLogoTask(params, name)).start();
    }

    public void setInviteConf(String account, String user, int type, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "SetInviteConf");
        params.put("Account", account);
        params.put("User", user);
        params.put("Type", type);
        new Thread(new UpdateDocStateTask(params, iicb)).start();
    }

    /**
     * 单据中加入标签
     *
     * @param account 登录帐号
     * @param user    用户名称
     * @param labels  标签
     */
    public void addSheetInfoLabel(String account, String user, String uid, String wareSheet, List<String> labels, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "AddSheetInfoLable");
        params.put("Account", account);
        params.put("User", user);
        params.put("", uid);
        params.put(ApiKeys.WARE_SHEET, wareSheet);
        params.put(ApiKeys.LABELS, labels);
        params.put("Platform", "Android");
        new Thread(new SetReceiptTask(params, iicb)).start();
    }


    /**
     * 删除任务的自定义信息
     *
     * @param account        登录帐号
     * @param customInfoCode 自定义信息标识
     */

    public void deleteTaskCustomInfo(String account, String customInfoCode, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "delTaskCustomInfo");
        params.put("Account", account);
        params.put(ApiKeys.CUSTOM_INFO_CODE, customInfoCode);
        new Thread(new SetTask(params, iicb)).start();
    }

    /**
     * 申请加入某群组 通过
     */
    public void passJoinApply(String groupId, String userID, String message, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "PassJoinApply");
        params.put("User", groupId);
        params.put("Account", userID);
        params.put("Message", message);

        new Thread(new ReasonRequestTask(params, callback)).start();
    }

    /**
     * 得到不属于当前用户的项目
     */
    public void queryNotInProjects(String account, String user, IndexedCallback<List<Project>> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryNotInProjects");
        params.put("Account", account);
        params.put("User", user);

        new Thread(new ProjectQueryTask(params, callback)).start();
    }


    public void querySpecial(String account, IndexedCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams("");
        params.put("Method", "QuerySpecial");
        params.put("Account", account);

        new Thread(new QuerySpecialGroupTask(params, callback)).start();
    }

    /**
     * 填报工作量
     *
     * @param projectID 项目标识
     * @param account   登录帐号
     * @param resources 资源
     * @param workTimes 用户填写列表
     */

    public void createWorkTime(String projectID, String account,
                               String agency, String resources, List<CommitProjectWorkTime> workTimes, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "CreateWorkTime2");
        params.put("Account", account);

        params.put(ApiKeys.PROJECT_ID, projectID);
        params.put(ApiKeys.AGENCY, agency);
        params.put(ApiKeys.RESOURCES, resources);
        params.put(ApiKeys.WORK_TIMES, workTimes);
        new Thread(new SubmitReportTask(params, callback)).start();
    }

    /**
     * 添加员工管理员
     */

    public void addStaffAdmin(String account, String user, List<String> admins, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "AddStaffAdmin");
        params.put("Account", account);
        params.put("User", user);
        params.put("Admin", admins);
        new Thread(new AddGroupAdminTask(params, iicb)).start();
    }


    /**
     * 作废单据
     *
     * @param Account       登录帐号
     * @param User          用户名称
     * @param SessionID     会话标识
     * @param UserName      操作人员
     * @param WarSheetCode  工单编号
     * @param WarSheetID    工单标识
     * @param ForbiddenNote 工单作废原因
     * @param ReasonList    工单作废快捷原因
     */

    public void disableSheet(String Account, String User, String SessionID, String UserName, String WarSheetCode,
                             String WarSheetID, String ForbiddenNote, List ReasonList, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "DisableSheet");
        params.put("Account", Account);
        params.put("User", User);
        params.put("SessionID", SessionID);
        params.put(ApiKeys.WAR_SHEET_ID, WarSheetID);
        params.put(ApiKeys.WAR_SHEET_CODE, WarSheetCode);
        params.put("UserName", UserName);
        params.put(ApiKeys.FORBIDDEN_NOTE, ForbiddenNote);
        params.put(ApiKeys.REASON_LIST, ReasonList);
        new Thread(new InvalidateTask(params, iicb)).start();
    }

    /**
     * 通过请求
     *
     * @param account    登录帐号
     * @param user       用户名称
     * @param wareSheet  工单标识
     * @param user_name  当前用户名称
     * @param approveMsg 批准信息
     */

    public void passRequest(String account, String user, String uid,
                            String wareSheet, String user_name, String approveMsg, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "Pass");
        params.put("Account", account);
        params.put("User", user);
        params.put("", uid);
        params.put(ApiKeys.WAR_SHEET_ID, wareSheet);
        params.put("UserName", user_name);
        params.put(ApiKeys.APPROVE_MESSAGE, approveMsg);
        params.put("Platform", "Android");
        new Thread(new ApproveTask(params, iicb)).start();
    }

    /**
     * (通过工单标识)查询个人备件申领状态
     *
     * @param Account 登录帐号
     * @param Uid     工单标识
     */
    public void queryOnePersonalRecord(String Account, String User, String Uid, IndexedCallback<SparePartRecord> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryOnePersonalRecord");
        params.put("Account", Account);
        params.put(ApiKeys.SHEET_ID, Uid);
        new Thread(new SparePartTask(params, iicb)).start();
    }

    /**
     * 获得所有仓库列表
     */
    public void getAllStoreList(String Account, String UserID, String Mode, IndexedCallback<List<Store>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "GetAllStoreList");
        params.put("Account", Account);
        params.put("UserID", UserID);
        params.put("", Mode);
        params.put("Platform", "Android");
        new Thread(new LoadStoresTask(params, iicb)).start();
    }

    /**
     * 下载文件到指定路径，并回报下载进度
     */
    public void downloadFile(String fileUrl, String filePath, ProgressCallback iicb) {
        if (!CommonUtils.isNetworkConnected()) {
            iicb.onFailure(CommonUtils
                    .getContext2()
                    .getResources()
                    .getString(R.string.no_network));
            return;
        }
        try {
            n.f0 response = NetworkClient
                    .getInstance()
                    .fetchResponse(fileUrl);
            long totalSize = response.B().contentLength();
            InputStream inputStream = response.B().byteStream();
            File parent = new File(filePath).getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream outputStream = new FileOutputStream(filePath);
            long receivedSize = 0;
            byte[] buffer = new byte[2048];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
                receivedSize += length;
                iicb.onProgress(receivedSize, totalSize);
            }

            inputStream.close();
            outputStream.close();
            iicb.onSuccess("");
        } catch (IOException e) {
            new File(filePath).delete();
            iicb.onFailure(
                    CommonUtils
                            .getContext2()
                            .getResources()
                            .getString(R.string.download_failed));
        }
    }

    /**
     * 设置(备件)状态
     *
     * @param account 登录帐号
     * @param user    用户名称
     * @param item    备件列表
     * @param state   状态
     */


    public void updatePartRecordState(String account, String user, String uid, String partId,
                                      List<BillsSparePart> item, int state, String title, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "UpdatePartRecordState");
        params.put("Account", account);
        params.put("User", user);
        params.put("", uid);
        params.put(ApiKeys.PART_ID, partId);
        if (item != null)
            params.put(ApiKeys.SPARE_PARTS, item);
        params.put("State", state);
        params.put(ApiKeys.APPROVE_MESSAGE, title);
        params.put("Platform", "Android");
        new Thread(new UpdatePartStateTask(params, callback)).start();
    }

    public void addStar(String Account, String User, String PCID, String State, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "AddStar");
        params.put("Account", Account);
        params.put("User", User);
        params.put("", PCID);
        params.put("State", State);
        params.put(ApiKeys.STAR_TYPE, "3");
        new Thread(new SetTask2(params, iicb)).start();
    }

    /**
     * 停用用户
     *
     * @param Account 登录帐号
     * @param User    用户名称
     */
    public void disableUser(String Account, String User, String PCID, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "DisableUser");
        params.put("Account", Account);
        params.put("User", User);
        params.put("", PCID);
        new Thread(new SettingSaveTask(params, iicb)).start();
    }

    /**
     * 设置状态
     */
    public void setStatus(String user, int status, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put("", user);
        params.put("status", "" + status);

        new Thread(new PhoneConfirmLoginTask(params, callback)).start();
    }


    /**
     * 得到唯一工作
     */
    public void queryOneWorkTime(String Account, String User, String PCID, IndexedCallback<ProjectWorksInfo> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryOneWorkTime");
        params.put("Account", Account);
        params.put("User", User);
        params.put("", PCID);
        new Thread(new ProjectWorksQuery(params, iicb)).start();
    }

    /**
     * 获取仓库信息
     */
    public void queryStoreInfo(String Account, String UserID, String Mode, IndexedCallback<List<Store>> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryStoreInfo");
        params.put("Account", Account);
        params.put("UserID", UserID);
        params.put("", Mode);
        params.put("Platform", "Android");
        new Thread(new LoadStoresTask(params, iicb)).start();
    }

    public void queryInviteConf(String Account, String User, IndexedCallback<Integer> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryInviteConf");
        params.put("Account", Account);
        params.put("User", User);
        new Thread(new IntResultTask(params, iicb)).start();
    }

    /**
     * (取消)置顶消息
     *
     * @param Account   登录帐号
     * @param User      用户名称
     * @param State     状态
     * @param SessionID 会话标识
     */
    public void topChat(String Account, String User, int State, String SessionID, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "TopChat");
        params.put("Account", Account);
        params.put("User", User);
        params.put("Type", State);
        params.put("SessionID", SessionID);
        new Thread(new SetTask3(params, iicb)).start();
    }

    /**
     * 文件添加标签
     *
     * @param Account  登录帐号
     * @param User     用户名称
     * @param Project  项目标识
     * @param ParentID 上级标识
     * @param Name     名称
     * @param FileName 上传文件名称
     * @param Type     类型
     * @param FileSize 文件大小
     * @param Address  地址
     */
    public void addTagFile(String Account, String User, String Project,
                           String ParentID, String Name, String FileName,
                           String Type, long FileSize, String Address, IndexedCallback<CRMTeamFollowInfo> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "AddTagFile");
        params.put("Account", Account);
        params.put("User", User);
        params.put(ApiKeys.PROJECT, Project);
        params.put(ApiKeys.TAG_PARENT_ID, ParentID);
        params.put("Name", Name);
        params.put("File", FileName);
        params.put("Type", Type);

        params.put("FileSize", FileSize);
        params.put("Address", Address);
        new Thread(new FollowAttachmentUploader(params, iicb)).start();
    }

    /**
     * 回复信息（包括图片与附件）
     */
    public void discussSheet(String Account, String User, String SessionID, String UserName, String WarSheetID,
                             String Message, List<UploadFileBean> files, IndexedCallback<String> iicb) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "DiscussSheet");
        params.put("Account", Account);
        params.put("User", User);
        params.put("SessionID", SessionID);
        params.put("UserName", UserName);
        params.put(ApiKeys.WAR_SHEET_ID, WarSheetID);
        params.put("Message", Message);
        params.put(ApiKeys.FILES, files);
        new Thread(new CommentTask(params, iicb)).start();
    }

}
