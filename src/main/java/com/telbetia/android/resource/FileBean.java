/*
 * Serializable model of a file or folder entry, holding server identifiers, folder links, owner
 * and timing data, counters, a Member, and two state flags for selection and thumbnail loading.
 * Its string getters store an empty string in place of null, its list getters store a new
 * ArrayList, and getMember stores a new Member, so callers always get non-null values that are the
 * bean's own objects. Identity is defined by ossId, _id and locationPath together: equals and
 * hashCode both read those three through their getters. Three methods turn stored long timestamps
 * into text through CommonUtils.formatDate, and one formats the size through
 * CommonUtils.formatFileSize.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileBean implements Serializable {
    private String _id;
    private String accountID;
    private String address;
    private int childFileCount;
    private List<String> childFileFolder;
    private String createTime;
    private long creationTime;
    private String creator;
    private int downNum;
    private long duration;
    private List<String> favoriteList;
    private String fileDesc;
    private String fileFolder;
    private List<String> fileList;
    private String fileName;
    private long fileSize;
    private String historyList;
    private boolean isArchive;
    private boolean isArchiveFolder;
    /**
     * 重要文档
     **/
    private boolean isKey;
    private long lastupdate;
    private String lastupdateMan;
    /**
     * 本地保存路径
     **/
    private String locationPath;
    private Member member;
    private String ossId;
    private String parentFileFolder;
    private String paths;
    private String pingLunList;
    private String sessionID;
    private String suffixName;
    private String thumbPath;
    private int type;
    private long uploadTime;
    private String uploader;
    /**
     * 视频ID
     **/
    private int videoId;
    /**
     * 是否处于选择状态
     **/
    private boolean isSelect;
    /**
     * 缩略图是否在加载
     **/
    private boolean isThumbLoading;


    /**
     * A null argument or any object that is not a FileBean fails the instanceof check and yields
     * false. Because the getters swap null for "", a bean whose ossId is null equals one whose
     * ossId is "" when the other two fields match, and comparing writes "" into null fields of
     * both beans as a side effect. Example: both sides with ossId "x", _id "1" and locationPath
     * never set compare true.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileBean)) return false;
        FileBean tfilebean = (FileBean) o;
        return tfilebean.getOssId().equals(this.getOssId()) && tfilebean.get_id().equals(this.get_id())
                && tfilebean.getLocationPath().equals(this.getLocationPath());
    }

    public String getAccountID() {
        if (accountID == null) {
            accountID = "";
        }
        return accountID;
    }

    public String getAddress() {
        if (address == null) {
            address = "";
        }
        return address;
    }

    public int getChildFileCount() {
        return childFileCount;
    }

    /**
     * Returns the stored list itself, created empty on the first call if null, so callers that add
     * to it change this bean.
     */
    public List<String> getChildFileFolder() {
        if (childFileFolder == null) {
            childFileFolder = new ArrayList<String>();
        }
        return childFileFolder;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Wraps creationTime in java.util.Date, which reads the long as milliseconds since the epoch,
     * and passes des unchanged to CommonUtils.formatDate; an unset creationTime of 0 formats as
     * the epoch instant.
     */
    public String getCreationTimeString(String des) {
        return CommonUtils.formatDate(new Date(creationTime), des);
    }

    public String getCreator() {
        if (creator == null) {
            creator = "";
        }
        return creator;
    }

    public int getDownNum() {
        return downNum;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getFavoriteList() {
        if (favoriteList == null) {
            favoriteList = new ArrayList<String>();
        }
        return favoriteList;
    }

    public String getFileDesc() {
        if (fileDesc == null) {
            fileDesc = "";
        }
        return fileDesc;
    }

    public String getFileFolder() {
        if (fileFolder == null) {
            fileFolder = "";
        }
        return fileFolder;
    }

    public List<String> getFileList() {
        if (fileList == null) {
            fileList = new ArrayList<String>();
        }
        return fileList;
    }

    public String getFileName() {
        if (fileName == null) {
            fileName = "";
        }
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * The stored fileSize is passed unchanged; units and wording come entirely from
     * CommonUtils.formatFileSize.
     */
    public String getFileSizeString() {
        return CommonUtils.formatFileSize(fileSize);
    }

    public String getHistoryList() {
        if (historyList == null) {
            historyList = "";
        }
        return historyList;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public String getLastupdateMan() {
        if (lastupdateMan == null) {
            lastupdateMan = "";
        }
        return lastupdateMan;
    }

    /**
     * Same conversion as getCreationTimeString, applied to lastupdate.
     */
    public String getLastupdateString(String des) {
        return CommonUtils.formatDate(new Date(lastupdate), des);
    }

    /**
     * locationPath is one of the three identity fields, so setting it changes how this bean
     * compares and hashes.
     */
    public String getLocationPath() {
        if (locationPath == null) {
            locationPath = "";
        }
        return locationPath;
    }

    /**
     * Creates a Member through its no-argument constructor the first time the field is null and
     * keeps it, so later calls and any edits reach the same object.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    public String getOssId() {
        if (ossId == null) {
            ossId = "";
        }
        return ossId;
    }

    public String getParentFileFolder() {
        if (parentFileFolder == null) {
            parentFileFolder = "";
        }
        return parentFileFolder;
    }

    public String getPaths() {
        if (paths == null) {
            paths = "";
        }
        return paths;
    }

    public String getPingLunList() {
        if (pingLunList == null) {
            pingLunList = "";
        }
        return pingLunList;
    }

    public String getSessionID() {
        if (sessionID == null) {
            sessionID = "";
        }
        return sessionID;
    }

    public String getSuffixName() {
        if (suffixName == null) {
            suffixName = "";
        }
        return suffixName;
    }

    public String getThumbPath() {
        if (thumbPath == null) {
            thumbPath = "";
        }
        return thumbPath;
    }

    public int getType() {
        return type;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * Same conversion applied to uploadTime; createTime is a separate string field that none of
     * the formatting methods reads.
     */
    public String getUploadTimeString(String des) {
        return CommonUtils.formatDate(new Date(uploadTime), des);
    }

    public String getUploader() {
        if (uploader == null) {
            uploader = "";
        }
        return uploader;
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * The same annotation on set_id binds the incoming JSON key "_id" to this field, so reading
     * and writing use one key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    /**
     * Concatenates the same three normalized strings and hashes the result, so beans equal under
     * equals always share a hash. Different beans can still collide: ossId "ab" with _id "c" and
     * ossId "a" with _id "bc", both with empty locationPath, each hash "abc", yet equals tells
     * them apart. Changing any of the three fields after using the bean as a HashSet element or
     * HashMap key leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return (this.getOssId() + this.get_id() + this.getLocationPath()).hashCode();
    }

    public boolean isArchive() {
        return isArchive;
    }

    public boolean isArchiveFolder() {
        return isArchiveFolder;
    }

    public boolean isKey() {
        return isKey;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isThumbLoading() {
        return isThumbLoading;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChildFileCount(int childFileCount) {
        this.childFileCount = childFileCount;
    }

    public void setChildFileFolder(List<String> childFileFolder) {
        this.childFileFolder = childFileFolder;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavoriteList(List<String> favoriteList) {
        this.favoriteList = favoriteList;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHistoryList(String historyList) {
        this.historyList = historyList;
    }

    public void setIsArchive(boolean isArchive) {
        this.isArchive = isArchive;
    }

    public void setIsArchiveFolder(boolean isArchiveFolder) {
        this.isArchiveFolder = isArchiveFolder;
    }

    public void setIsKey(boolean isKey) {
        this.isKey = isKey;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setLastupdateMan(String lastupdateMan) {
        this.lastupdateMan = lastupdateMan;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public void setParentFileFolder(String parentFileFolder) {
        this.parentFileFolder = parentFileFolder;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public void setPingLunList(String pingLunList) {
        this.pingLunList = pingLunList;
    }

    /**
     * The field isSelect is written by setSelect and read by isSelect; isThumbLoading follows the
     * same pattern with setThumbLoading.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public void setThumbLoading(boolean isThumbLoading) {
        this.isThumbLoading = isThumbLoading;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

}
