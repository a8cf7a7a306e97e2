package app.database;

public class SyncTimeColumns {

	public static final String CHAT_LAST_TIME = "chatlasttime";
	
	public static final String PUSH_LAST_TIME = "pushlasttime";

	public static final String DATA_LAST_TIME = "datalasttime";

}
