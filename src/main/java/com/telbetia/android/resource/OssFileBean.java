/*
 * Tracks one stored file for listing and transfer: ids, owner, name, storage path, address,
 * folder, progress, size, ownership flag, upload and download state codes and a key mark. String
 * getters turn null into an empty string and store it. Int and long fields start at 0 under the
 * no-argument constructor, so the state codes must be set before use.
 */
package com.telbetia.android.resource;

public class OssFileBean {
    private String ossId;// 文件id
    private String own_userId; // 用户id

    private String fileName; // 文件名

    private String locationPath; // oss地址


    private String address;
    /**
     * progress and size are both longs with no unit fixed here; nothing in this class relates one
     * to the other.
     */
    private long progress; // 进度
    private long size;    // 大小

    private int fileState; // 0 对方文件 1 本人文件  （用于区分是否能删除文件）
    private int uploadState; // 1 下载中 2 取消 3 完成 4失败 5 等待 6 已存在 （根据服务器获取的文件是否存在 来相应的改变）   默认6已存在 复制文件 不算
    private String fileFolder;//文件所属文件夹
    private int downState; // 1 上传中 2 取消 3 完成 4失败 5 等待
    private String fileId; //文件oss fileId
    private boolean isKey; //是否是重点标记

    public OssFileBean() {
    }

    /**
     * Parameters run ossId, fileName, locationPath, progress, size, fileState, uploadState,
     * downState, own_userId, so the owner comes last although its field is declared second.
     * progress and size share a type, as do the three state codes, so swapped arguments still
     * compile. address, fileFolder, fileId and isKey are left unset.
     */
    public OssFileBean(String ossId, String fileName, String locationPath,
                       long progress, long size, int fileState, int uploadState, int downState,String own_userId) {
        // Calls Object's constructor, which would run implicitly anyway.
        super();
        this.ossId = ossId;
        this.fileName = fileName;
        this.locationPath = locationPath;
        this.progress = progress;
        this.size = size;
        this.fileState = fileState;
        this.uploadState = uploadState;
        this.downState = downState;
        this.own_userId = own_userId;
    }

    public int getDownState() {
        return downState;
    }

    public int getFileState() {
        return fileState;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * Like the other String getters, writes "" into fileId on the first read of a null value.
     */
    public String getFileId() {
        if(fileId==null)
            fileId="";
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileFolder() {
        if(fileFolder==null)
            fileFolder="";
        return fileFolder;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public String getOwn_userId() {
        if (own_userId == null) {
            own_userId = "";
        }
        return own_userId;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOwn_userId(String own_userId) {
        this.own_userId = own_userId;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getAddress() {
        if (address == null) {
            address = "";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOssId() {
        if (ossId == null) {
            ossId = "";
        }
        return ossId;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public String getFileName() {
        if (fileName == null) {
            fileName = "";
        }
        return fileName;
    }

    public String getLocationPath() {
        if (locationPath == null) {
            locationPath = "";
        }
        return locationPath;
    }

    public long getProgress() {
        return progress;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isKey() {
        return isKey;
    }

    /**
     * Paired with isKey; the setter keeps the Is from the field name.
     */
    public void setIsKey(boolean isKey) {
        this.isKey = isKey;
    }
}
