/*
 * Holds a rich-text notice body: content, a top flag, a version string and a list of attached
 * files described by the inner RichTextFile type. Getters return an empty string or list for null
 * and store it, and numeric and boolean fields start at 0 or false.
 */
package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeRichText implements Serializable {
    
	private String content;// 内容
	
	/**
	 * The accessors are named isIs_top and setIs_top, after the field as written.
	 */
	private boolean is_top;
	
	private String version;//此为约定版本号
	
	private List<RichTextFile> fileList;// 文件列表
    
	public String getContent() {
		if(content==null)
			content="";
		return content;
	}

	/**
	 * Returns the stored list itself, so adding files through the result changes this object.
	 */
	public List<RichTextFile> getFileList() {
		if(fileList==null)
			fileList=new ArrayList<>();
		return fileList;
	}

	public String getVersion() {
		if(version==null)
			version="";
		return version;
	}

	public boolean isIs_top() {
		return is_top;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFileList(List<RichTextFile> fileList) {
		this.fileList = fileList;
	}

	public void setIs_top(boolean is_top) {
		this.is_top = is_top;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Not static, so each RichTextFile needs an enclosing NoticeRichText to be created, written as
	 * outer.new RichTextFile(). Serializing one also writes that enclosing object.
	 */
	public class RichTextFile implements Serializable
    {
    	private String fileName;//文件名称
    	
    	private String fileAddress;//oss里文件path
    	
    	private String type;
    	
    	private long uid;
    	
    	/**
    	 * getStatus yields "" when unset, which differs from "done".
    	 */
    	private String status;//文件上传状态 done 是成功

    	/**
    	 * Primitive, so it reads 0 both when unset and for an empty file.
    	 */
    	private long fileSize;//文件大小
    	
    	private String name;
    	
    	private String fileId;//oss 存储的openId
    	
    	public String getFileAddress() {
    		if(fileAddress==null)
    			fileAddress="";
    		return fileAddress;
    	}
    	public String getFileId() {
    		if(fileId==null)
    			fileId="";
    		return fileId;
    	}
    	public String getFileName() {
    		if(fileName==null)
    			fileName="";
    		return fileName;
    	}
    	public long getFileSize() {
    		return fileSize;
    	}
    	public String getName() {
    		if(name==null)
    			name="";
    		return name;
    	}
    	public String getStatus() {
    		if(status==null)
    			status="";
    		return status;
    	}
    	public String getType() {
    		if(type==null)
    			type="";
    		return type;
    	}
    	public long getUid() {
    		return uid;
    	}
    	public void setFileAddress(String fileAddress) {
    		this.fileAddress = fileAddress;
    	}
    	public void setFileId(String fileId) {
    		this.fileId = fileId;
    	}
    	public void setFileName(String fileName) {
    		this.fileName = fileName;
    	}
    	public void setFileSize(long fileSize) {
    		this.fileSize = fileSize;
    	}
    	public void setName(String name) {
    		this.name = name;
    	}
    	public void setStatus(String status) {
    		this.status = status;
    	}
    	public void setType(String type) {
    		this.type = type;
    	}
    	public void setUid(long uid) {
    		this.uid = uid;
    	}
    }
}
