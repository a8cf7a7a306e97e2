package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 上传附件（工单、公告、库存单据等的 fileMap）
 */
public class UploadFileBean implements Serializable {
    private String ossId;
    private String fileName;
    private long fileSize;
    private long fuJianSize;
    private String address;
    private String type;
    private String location;
    private String locationPath;
    private boolean uploaded;
    private String fieldSource;
    private String url;
    private String fileAddress;
    private boolean third_file;

    public String getOssId() {
        return ossId;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFuJianSize() {
        return fuJianSize;
    }

    public void setFuJianSize(long fuJianSize) {
        this.fuJianSize = fuJianSize;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getFieldSource() {
        return fieldSource;
    }

    public void setFieldSource(String fieldSource) {
        this.fieldSource = fieldSource;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public boolean getThird_file() {
        return third_file;
    }

    public void setThird_file(boolean third_file) {
        this.third_file = third_file;
    }
}
