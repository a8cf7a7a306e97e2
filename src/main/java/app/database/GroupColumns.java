package app.database;

public class GroupColumns {

	public static final String
	ID ="_id"
	,ACCOUNT ="account"
	,ADMIN ="admin"
	,ADMIN_COUNT ="admin_count"
	,CREATE_DATE ="create_date"
	,CREATOR ="creator"
	,LAST_UPDATE ="last_update"
	,MEMBER ="member"
	,MEMBER_COUNT ="member_count"
	,NOTIFY_MESSAGE ="notify_message"
	,SIZE ="size"
	,TITLE ="title"
	,PICTURE ="picture"
	,HEADER_CHAR ="header_char"
	,SORT_CHAR ="sort_char"
	,PINYIN ="pinyin"
	,TYPE = "type", SPEAK_STATE= "speakstate";

}
