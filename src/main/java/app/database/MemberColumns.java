package app.database;

public class MemberColumns {

	public static final String
	ID = "_id"
	,ACCOUNT = "account"
	,CREATE_DATE = "create_date"
	,DISPLAY_NAME = "displayname"
	,EMAIL = "email"
	,ENABLE = "enable"
	,EXTEN = "exten"
	,IS_ADMIN = "isadmin"
	,LAST_UPDATE = "last_update"
	,MOBILE = "mobile"
	,NAME = "name"
	,LOCAL_EXTEN = "localexten"
	,SIGNATURE = "signature"
	,TITLE = "title"
	,STATE = "state"
	,UVERSION = "uversion"
	,PICTURE = "picture"
	,HEADER_CHAR = "header_char"//拼音首字母缩写
	,SORT_CHAR = "sort_char"//拼音按字母排序用
	,PINYIN = "pinyin"//拼音全称
	,LINE_STATE = "line_state"
	,LEVEL = "level"
	,RANGE = "range"
	,PATH = "path"
	,EXTEND_FIELD = "extend_field"//扩展字段
	;

}
