package app.database;

public class RecentChatColumns {

	public static final String
	ACCOUNT = "account"
	,SESSION_ID = "sessionid"
	,TYPE = "type"
	,CHAT_TO = "chatto"
	,MESSAGE = "message"
	,MESSAGE_TYPE = "messagetype"
	,PLATFORM = "platform"
	,CHAT_TIME = "chattime"
	,UNREAD = "unread"
	,UNSEND = "unsend"
	,CHAT_FROM = "chatfrom"
	,IS_SEND = "issend"
	,DISPLAY_NAME = "displayname"
	,PAPER1 = "paper1"
	,PAPER2 = "paper2"
	,PAPER3 = "paper3"
	,STICK_TIME = "sticktime"
	;

}
