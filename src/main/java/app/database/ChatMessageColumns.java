package app.database;

public class ChatMessageColumns {

	public static final String
	ID = "_id"
	,ACCOUNT = "account"
	,SESSION_ID = "sessionid"
	,TYPE = "type"
	,CHAT_FROM = "chatfrom"
	,MESSAGE = "message"
	,MESSAGE_TYPE = "messagetype"
	,PLATFORM = "platform"
	,CHAT_TIME = "chattime"
	,MESSAGE_TO = "messageto"
	,IS_SEND = "isSend"//发送状态
	,IS_READ = "isRead"//读取状态 0:未读
	,SOUND_URL = "soundurl"
	,IMAGE_URL = "imageurl"
	,IMAGE_PATH = "imagepath"
	,PREPARE1 = "prepare1"
	,PREPARE2 = "prepare2"
	,PREPARE3 = "prepare3"
	,CREATION_DATE = "creationDate"
	,TO_FIND = "toFind"
	
	,OSS_ID= "ossId"//文件oss id
	,FILE_ID ="fileId"//文件id号
	,FILE_NAME ="fileName"//文件名
	,EXTEND_FIELD1 ="extendField1"//扩展字段
	
	;

}
