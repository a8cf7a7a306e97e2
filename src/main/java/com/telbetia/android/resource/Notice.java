/*
 * Carries one notice record: title, plain and rich content, author and updater, publish status,
 * attached files and times. String getters return an empty string for null and store it, and
 * getFileList does the same with an empty list. updateTime is a Long that may stay null. The id
 * travels under the JSON key "_id" through fastjson annotations on its getter and setter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or changing
 * members makes earlier serialized Notice objects fail to load.
 */
public class Notice implements Serializable
{
	private String _id;
	private String content;// 内容
	private String fwb_content;// 同步富文本编辑器
	private String createUser;// 创建人
	private String updateUser;// 更新人
	/**
	 * Boxed and without a default: getUpdateTime can return null, and unboxing that into a long
	 * throws NullPointerException.
	 */
	private Long updateTime;// 更新日期
	private String accountId;
	private String title;// 标题
	private List<UploadFileBean> fileList;// 文件列表
	private String notice;// 是否公告 1发布 0未发布 2 定时发布 3自动发布
	private String senderName;//用于判断是否是自动发布通知
	private String sessionId;// 发送人id
	private String type;// 区别字段
	private String createTime;// 创建日期
	/**
	 * Primitive, so it reads 0 until set; nothing in this class links it to updateTime.
	 */
	private long lastUpdateTime;

	public String getAccountId()
	{
		if (accountId == null)
		{
			accountId = "";
		}
		return accountId;
	}

	public String getContent()
	{
		if (content == null)
		{
			content = "";
		}
		return content;
	}

	public String getCreateTime()
	{
		if (createTime == null)
		{
			createTime = "";
		}
		return createTime;
	}

	public String getCreateUser()
	{
		if (createUser == null)
		{
			createUser = "";
		}
		return createUser;
	}

	/**
	 * Returns the stored list, not a copy, so callers adding files change this notice.
	 */
	public List<UploadFileBean> getFileList()
	{
		if (fileList == null)
		{
			fileList = new ArrayList<>();
		}
		return fileList;
	}

	public String getFwb_content()
	{
		if (fwb_content == null)
		{
			fwb_content = "";
		}
		return fwb_content;
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	public String getNotice()
	{
		if (notice == null)
		{
			notice = "";
		}
		return notice;
	}

	public String getSenderName()
	{
		if (senderName == null)
		{
			senderName = "";
		}
		return senderName;
	}

	public String getSessionId()
	{
		if (sessionId == null)
		{
			sessionId = "";
		}
		return sessionId;
	}

	public String getTitle()
	{
		if (title == null)
		{
			title = "";
		}
		return title;
	}

	public String getType()
	{
		if (type == null)
		{
			type = "";
		}
		return type;
	}

	public Long getUpdateTime()
	{
		return updateTime;
	}

	public String getUpdateUser()
	{
		if (updateUser == null)
		{
			updateUser = "";
		}
		return updateUser;
	}
	/**
	 * The annotation fixes the JSON name to "_id" when fastjson writes the object; the setter
	 * carries the same name so that parsing fills the field.
	 */
	@JSONField(name="_id")
	public String get_id()
	{
		if (_id == null)
		{
			_id = "";
		}
		return _id;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public void setCreateUser(String createUser)
	{
		this.createUser = createUser;
	}

	public void setFileList(List<UploadFileBean> fileList)
	{
		this.fileList = fileList;
	}

	public void setFwb_content(String fwb_content)
	{
		this.fwb_content = fwb_content;
	}

	public void setLastUpdateTime(long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setNotice(String notice)
	{
		this.notice = notice;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUpdateTime(Long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void setUpdateUser(String updateUser)
	{
		this.updateUser = updateUser;
	}
	@JSONField(name="_id")
	public void set_id(String _id)
	{
		this._id = _id;
	}

}
