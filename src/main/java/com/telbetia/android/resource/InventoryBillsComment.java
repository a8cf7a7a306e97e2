package com.telbetia.android.resource;

/**
 * Getters never return null. A missing String becomes "", and a missing attachment or member
 * becomes a new empty object. The replacement is stored in the field, so a getter can change the
 * object.
 */
public class InventoryBillsComment {
	private String accountId;

	private String content; // 评论或者回复内容

	private String createTime; // 评论创建时间

	/**
	 * createTimeLong and createTime are set separately, and nothing here keeps them in agreement.
	 * createTimeLong is 0 when never set.
	 */
	private long createTimeLong;

	private String createUser; // 评论人account

	private UploadFileBean fileMap; // 评论附件

	private Member member;

	private String receiptId; // 表id

	private int type;// 类型0评论1回复

	private String _id;// 评论或者回复id

	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		if(accountId == null){
			accountId = "";
		}
		return accountId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		if(content == null){
			content = "";
		}
		return content;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		if(createTime == null){
			createTime = "";
		}
		return createTime;
	}

	/**
	 * @return the createTimeLong
	 */
	public long getCreateTimeLong() {
		return createTimeLong;
	}

	/**
	 * @return the createUser
	 */
	public String getCreateUser() {
		if(createUser == null){
			createUser = "";
		}
		return createUser;
	}

	/**
	 * @return the fileMap
	 */
	public UploadFileBean getFileMap() {
		// A comment without an attachment still yields an empty UploadFileBean here, so check the
		// bean's contents, not null, to tell whether an attachment exists.
		if(fileMap == null){
			fileMap = new UploadFileBean();
		}
		return fileMap;
	}

	/**
	 * @return the member
	 */
	public Member getMember() {
		// A comment with no member set yields a new empty Member rather than null, so test its
		// fields to tell whether a commenter is present.
		if(member == null){
			member = new Member();
		}
		return member;
	}

	/**
	 * @return the receiptId
	 */
	public String getReceiptId() {
		if(receiptId == null){
			receiptId = "";
		}
		return receiptId;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the _id
	 */
	public String get_id() {
		if(_id == null){
			_id = "";
		}
		return _id;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @param createTimeLong
	 *            the createTimeLong to set
	 */
	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	/**
	 * @param createUser
	 *            the createUser to set
	 */
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * @param fileMap
	 *            the fileMap to set
	 */
	public void setFileMap(UploadFileBean fileMap) {
		this.fileMap = fileMap;
	}

	/**
	 * @param member
	 *            the member to set
	 */
	public void setMember(Member member) {
		this.member = member;
	}

	/**
	 * @param receiptId
	 *            the receiptId to set
	 */
	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	public void set_id(String _id) {
		this._id = _id;
	}


}
