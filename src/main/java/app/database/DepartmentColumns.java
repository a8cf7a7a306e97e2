package app.database;

public class DepartmentColumns {

	public static final String
	ID = "_id"
	,ACCOUNT = "account"
	,ADMINS = "admins"
	,CREATE_DATE = "create_date"
	,CREATE_USER = "create_user"
	,DESCRIPTION = "description"
	,LAST_UPDATE = "lastupdate"
	,MEMBERS = "members"
	,NAME = "name"
	,ROOT = "root"
	,SUBDEPARTMENTS = "subdepartments"
	,UPDATE_USER = "update_user"
	,HEADER_CHAR = "header_char"
	,SORT_CHAR = "sort_char"
	,PINYIN = "pinyin"
	,LEADER = "leader"
	,AUTO_CREATE = "auto_create"
	,SPEAK_STATE = "speakstate"
	,SNO ="sno"
	,PREPARE1 = "prepare1"
	,PREPARE2 = "prepare2"
	// 部门头像地址
	,PREPARE3 ="prepare3";

}
