/*
 * Opens a per-account SQLite store for chat messages, recent conversations, members, groups and
 * departments, and keeps its schema current across app versions. getInstance hands out one helper
 * at a time, keyed by the hashed account name, and replaces it when the name changes. On a fresh
 * file onCreate builds every table at the current layout, and chatmsg gets a trigger that keeps
 * one recentchat row per session in step with the newest message. On an older file onUpgrade runs
 * each numbered migration step in ascending order. Almost every step re-creates that trigger after
 * changing columns.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.net.request.Md5Util;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.phone.ui.base.UCApplication;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared table names, so callers can use these constants instead of repeating the literals
	 * that appear inside the SQL below.
	 */
	public interface TableNames {
		String CHATMSG_TABLE = "chatmsg";
		String MEMBER_TABLE = "membertable";
		String GROUP_TABLE = "grouptable";
		String DEPARTMENT_TABLE = "departmenttable";
		String RECENTCHAT_TABLE = "recentchat";
	}

	private static final String TAG = "DatabaseHelper";

	/**
	 * One row per message keyed by _id; creationDate orders messages within a session for the
	 * insert trigger, and isRead defaulting to 0 makes new rows count as unread.
	 */
	private static final String CREATE_CHATMSG_TABLE = "CREATE TABLE chatmsg (_id VARCHAR(20) NOT NULL,account  VARCHAR(20) NOT NULL,sessionid VARCHAR(50) NOT NULL,type VARCHAR(20) NOT NULL,chatfrom VARCHAR(50) ,message VARCHAR(200),messagetype VARCHAR(50),platform VARCHAR(20),chattime VARCHAR(50), isSend INTEGER NOT NULL DEFAULT 0,isRead INTEGER DEFAULT 0 ,messageto VARCHAR(50) ,soundurl VARCHAR(50) ,imageurl VARCHAR(50) ,imagepath VARCHAR(150) ,prepare1 VARCHAR(200) ,prepare2 VARCHAR(200) ,prepare3 VARCHAR(200) ,creationDate BIGINT DEFAULT 0, toFind VARCHAR(200) , ossId VARCHAR(200) , fileId VARCHAR(200) , fileName VARCHAR(50) , extendField1 ,  CONSTRAINT [index_chatmsg] PRIMARY KEY ([_id]))";

	private static final String CREATE_MEMBER_TABLE = "CREATE TABLE membertable (_id VARCHAR(20) NOT NULL,name  VARCHAR(20) ,mobile VARCHAR(20) ,last_update VARCHAR(20) ,isadmin VARCHAR(10), exten VARCHAR(20), enable VARCHAR(10), email VARCHAR(50), displayname VARCHAR(50), create_date VARCHAR(50), account VARCHAR(50), sort_char VARCHAR(20), header_char VARCHAR(20), localexten VARCHAR(20), signature VARCHAR(50), title VARCHAR(20), state VARCHAR(20), picture VARCHAR(20), uversion VARCHAR(20), pinyin VARCHAR(20), line_state VARCHAR(50), level INT DEFAULT 0, range INT DEFAULT 0, path TEXT, extend_field TEXT,  CONSTRAINT [index_membertable] PRIMARY KEY ([_id]))";

	private static final String CREATE_DEPARTMENT_TABLE = "CREATE TABLE departmenttable (account VARCHAR(20) ,admins  VARCHAR(50) ,create_date VARCHAR(20) ,create_user VARCHAR(20) ,description VARCHAR(20), _id VARCHAR(20), lastupdate VARCHAR(10), members VARCHAR(100), name VARCHAR(20), prepare1 VARCHAR(20), prepare2 VARCHAR(20), update_user VARCHAR(20), prepare3 VARCHAR(20), root VARCHAR(20), subdepartments VARCHAR(50), header_char VARCHAR(50), sort_char VARCHAR(50), pinyin VARCHAR(20), leader VARCHAR(50), auto_create VARCHAR(20),speakstate INTEGER NOT NULL DEFAULT 0,sno INTEGER NOT NULL DEFAULT 0, CONSTRAINT [index_departmenttable] PRIMARY KEY ([_id]))";

	private static final String CREATE_GROUP_TABLE = "CREATE TABLE grouptable (account VARCHAR(20) ,admin  VARCHAR(200) ,admin_count VARCHAR(20) ,create_date VARCHAR(20) ,creator VARCHAR(20), _id VARCHAR(20), header_char VARCHAR(10), last_update VARCHAR(20), member VARCHAR(500), member_count VARCHAR(20), notify_message VARCHAR(50), size VARCHAR(20), sort_char VARCHAR(20), title VARCHAR(50), picture VARCHAR(50), pinyin VARCHAR(20), type INTEGER NOT NULL DEFAULT 0,speakstate INTEGER NOT NULL DEFAULT 0, CONSTRAINT [index_grouptable] PRIMARY KEY ([_id]))";

	/**
	 * sessionid is the primary key, so there is at most one summary row per conversation; the
	 * insert trigger's REPLACE depends on this to overwrite rather than duplicate.
	 */
	private static final String CREATE_RECENTCHAT_TABLE = "CREATE TABLE recentchat (account VARCHAR(20),sessionid VARCHAR(50), type VARCHAR(20), chatto VARCHAR(50),message VARCHAR(200),messagetype VARCHAR(50),chattime VARCHAR(50),unread INTEGER(4),platform VARCHAR(50),unsend VARCHAR(4),issend VARCHAR(4),chatfrom VARCHAR(50),displayname VARCHAR(50),paper1 VARCHAR(50),paper2 VARCHAR(50),paper3 VARCHAR(50),sticktime BIGINT DEFAULT 0 NOT NULL,CONSTRAINT [index_recentchat] PRIMARY KEY ([sessionid]));";

	/**
	 * After each chatmsg insert, REPLACE rewrites the session's recentchat row from the newest
	 * message of that session (highest creationDate). unread becomes the count of that session's
	 * rows whose isRead is '0'. The unsend and sticktime subselects run before the old row is
	 * replaced, so they carry the old values over. Columns missing from the list (displayname,
	 * paper1-paper3) get their defaults in the new row. For a new session the sticktime subselect
	 * yields NULL, and SQLite's REPLACE resolution stores the column default 0 instead.
	 */
	private static final String CREATE_INSERT_RECENTCHAT_TRIGGER = "CREATE TRIGGER insert_recentchat AFTER INSERT ON chatmsg BEGIN REPLACE INTO recentchat (account,chatto,sessionid,type,message,messagetype,chattime,unread,platform,unsend,issend,chatfrom,sticktime) select account,messageto,sessionid,type,message,messagetype,chattime,(select count(*) from chatmsg where sessionid=new.sessionid and isRead='0') as unread ,platform,(select unsend from recentchat where sessionid=new.sessionid),isSend,chatfrom,(select sticktime from recentchat where sessionid=new.sessionid) from chatmsg where sessionid=new.sessionid order by creationDate desc Limit 1 ;END;";

	/**
	 * On any chatmsg update, recounts unread for the updated session from rows whose messageto
	 * equals the summary's chatto. Only addDepartmentLeader creates it, and the version 15 step
	 * drops it. onCreate never makes it, so it is absent once either onCreate or onUpgrade
	 * finishes.
	 */
	private static final String CREATE_UPDATE_RECENTCHAT_UNREAD_TRIGGER = "CREATE TRIGGER update_recentchat_unread AFTER UPDATE ON chatmsg BEGIN\tUPDATE recentchat set unread= (select count(*) from chatmsg where chatmsg.messageto=recentchat.chatto and chatmsg.isRead=0) where recentchat.sessionid=new.sessionid;END";

	/**
	 * ALTER TABLE ... ADD appends one column; rows already in the table read the column's DEFAULT,
	 * or NULL when it declares none.
	 */
	private static final String ADD_CHATMSG_CREATION_DATE = " ALTER TABLE chatmsg ADD creationDate BIGINT Default 0";
	private static final String ADD_CHATMSG_TO_FIND = " ALTER TABLE chatmsg ADD toFind VARCHAR(200)";
	private static final String ADD_CHATMSG_OSS_ID = " ALTER TABLE chatmsg ADD ossId VARCHAR(200)";
	private static final String ADD_CHATMSG_FILE_ID = " ALTER TABLE chatmsg ADD fileId VARCHAR(200)";
	private static final String ADD_CHATMSG_FILE_NAME = "ALTER TABLE chatmsg ADD fileName VARCHAR(50)";
	private static final String ADD_CHATMSG_EXTEND_FIELD1 = " ALTER TABLE chatmsg ADD extendField1";
	private static final String ADD_RECENTCHAT_CHATFROM = " ALTER TABLE recentchat ADD chatfrom VARCHAR(50)";
	private static final String ADD_RECENTCHAT_ISSEND = " ALTER TABLE recentchat ADD issend VARCHAR(50)";
	private static final String ADD_RECENTCHAT_DISPLAYNAME = " ALTER TABLE recentchat ADD displayname VARCHAR(50)";
	private static final String ADD_RECENTCHAT_PAPER1 = " ALTER TABLE recentchat ADD paper1 VARCHAR(50)";
	private static final String ADD_RECENTCHAT_PAPER2 = " ALTER TABLE recentchat ADD paper2 VARCHAR(50)";
	private static final String ADD_RECENTCHAT_PAPER3 = " ALTER TABLE recentchat ADD paper3 VARCHAR(50)";
	private static final String ADD_DEPARTMENT_HEADER_CHAR = " ALTER TABLE departmenttable ADD header_char VARCHAR(50)";
	private static final String ADD_DEPARTMENT_SORT_CHAR = " ALTER TABLE departmenttable ADD sort_char VARCHAR(50)";
	private static final String ADD_DEPARTMENT_PINYIN = " ALTER TABLE departmenttable ADD pinyin VARCHAR(50)";
	private static final String ADD_MEMBER_PINYIN = " ALTER TABLE membertable ADD pinyin VARCHAR(50)";
	private static final String ADD_GROUP_PINYIN = " ALTER TABLE grouptable ADD pinyin VARCHAR(50)";

	private static final String ADD_DEPARTMENT_LEADER = " ALTER TABLE departmenttable ADD leader VARCHAR(50)";
	private static final String ADD_MEMBER_LINE_STATE = " ALTER TABLE membertable ADD line_state VARCHAR(50)";

	/**
	 * SQLite accepts adding a NOT NULL column only with a non-null default, which the DEFAULT 0
	 * provides; existing groups read type 0.
	 */
	private static final String ADD_GROUP_TYPE = " ALTER TABLE grouptable ADD type INTEGER NOT NULL DEFAULT 0 ";

	private static final String ADD_MEMBER_LEVEL = " ALTER TABLE membertable ADD level INT DEFAULT 0 ";

	private static final String ADD_MEMBER_RANGE = " ALTER TABLE membertable ADD range INT DEFAULT 0 ";

	private static final String ADD_MEMBER_PATH = " ALTER TABLE membertable ADD path TEXT ";

	//20 版本升级添加置顶时间sticktime
	private static final String ADD_RECENTCHAT_STICKTIME = "ALTER TABLE recentchat ADD sticktime BIGINT DEFAULT 0 ";

	// 22 version db upgrade
	private static final String ADD_DEPARTMENT_AUTO_CREATE = " ALTER TABLE departmenttable ADD auto_create VARCHAR(20) ";

	// 24 version db upgrade
	private static final String ADD_MEMBER_EXTEND_FIELD = " ALTER TABLE membertable ADD extend_field TEXT ";

	// 25 version db upgrade
	private static final String ADD_DEPARTMENT_SPEAKSTATE = " ALTER TABLE departmenttable ADD speakstate INT DEFAULT 0 ";

	private static final String ADD_GROUP_SPEAKSTATE = " ALTER TABLE grouptable ADD speakstate INT DEFAULT 0 ";

	// 26 version db upgrade
	private static final String ADD_DEPARTMENT_SNO = " ALTER TABLE departmenttable ADD sno INT DEFAULT 0 ";

	/**
	 * Hashed name of the file the current instance opened. The constructor reads it, so it must
	 * hold the new name before the constructor runs. It stays empty until getInstance first gets a
	 * non-empty name.
	 */
	private static String databaseName = "";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so every increase
	 * needs a matching oldVersion < N block there and the CREATE strings updated to the same
	 * layout.
	 */
	private static final int DATABASE_VERSION = 27;
	/**
	 * The single live helper; getInstance replaces it when the account name changes.
	 */
	private static ChatDatabaseHelper instance;

	/**
	 * Private so helpers come only from getInstance, which sets the static databaseName this
	 * constructor passes as the file name.
	 */
	private ChatDatabaseHelper(Context context) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads switching accounts cannot both build a helper or close one the
	 * other just returned.
	 */
	public static synchronized ChatDatabaseHelper getInstance(Context context,
															  String name) {

		// This local shadows the static field, which is why the comparison and assignment below
		// qualify the field with the class name.
		String databaseName = Md5Util.md5Hex(name);
		// A null or empty name returns whatever helper is current, which is null if no named call
		// has happened yet.
		if (TextUtils.isEmpty(name)) {
			return instance;
		}
		// A new helper is built only when none exists or the hashed name differs. For example, a
		// call with account A and then B closes A's helper and opens B's file, while a second call
		// with B returns the same object.
		if (instance == null
				|| !ChatDatabaseHelper.databaseName.equals(databaseName)) {
			if (instance != null) {
				instance.close();
			}
			// Must precede the constructor call, because the constructor passes this static field
			// to SQLiteOpenHelper as the file name.
			ChatDatabaseHelper.databaseName = databaseName;
			instance = new ChatDatabaseHelper(context);

		}
		return instance;
	}

	/**
	 * Initialize trigger
	 */
	private void createInsertTrigger(SQLiteDatabase db) {
		// CREATE TRIGGER has no IF NOT EXISTS here, so the old definition is dropped first to
		// avoid a "trigger already exists" error.
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
	}

	/**
	 * 添加toFind与chatfrom
	 */
	private void addChatmsgToFindAndChatfrom(SQLiteDatabase db) {
		// Same pattern as the helpers below: add columns, then drop and re-create
		// insert_recentchat so the stored trigger text equals CREATE_INSERT_RECENTCHAT_TRIGGER.
		// onUpgrade already runs inside a transaction, so this inner one nests within it and all
		// of its changes commit together with the new version number.
		db.beginTransaction();
		db.execSQL(ADD_CHATMSG_TO_FIND);
		db.execSQL(ADD_RECENTCHAT_CHATFROM);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加OSS & FileId
	 */
	private void addChatmsgOssAndFileId(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_CHATMSG_OSS_ID);
		db.execSQL(ADD_CHATMSG_FILE_ID);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加File Name
	 */
	private void addChatmsgFileName(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_CHATMSG_FILE_NAME);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加ISSEND
	 */
	private void addRecentchatIssend(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_RECENTCHAT_ISSEND);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加displayname与paper1-paper3
	 */
	private void addRecentchatPaperColumns(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_RECENTCHAT_DISPLAYNAME);
		db.execSQL(ADD_RECENTCHAT_PAPER1);
		db.execSQL(ADD_RECENTCHAT_PAPER2);
		db.execSQL(ADD_RECENTCHAT_PAPER3);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加PINYIN/HEADERCHAR
	 */
	private void addPinyinAndHeaderColumns(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_DEPARTMENT_HEADER_CHAR);
		db.execSQL(ADD_DEPARTMENT_SORT_CHAR);
		db.execSQL(ADD_DEPARTMENT_PINYIN);
		db.execSQL(ADD_MEMBER_PINYIN);
		db.execSQL(ADD_GROUP_PINYIN);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加部门主管
	 */
	private void addDepartmentLeader(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_DEPARTMENT_LEADER);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		// Both triggers are rebuilt here; this is the only place update_recentchat_unread is
		// created.
		db.execSQL("DROP TRIGGER IF EXISTS update_recentchat_unread");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.execSQL(CREATE_UPDATE_RECENTCHAT_UNREAD_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 添加用户状态line_state
	 */
	private void addMemberLineState(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_MEMBER_LINE_STATE);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Runs for any database older than 15, removing the unread-recount trigger that the version 13
	 * step may have added.
	 */
	private void dropUpdateUnreadTrigger(SQLiteDatabase db) {
		db.execSQL("DROP TRIGGER IF EXISTS update_recentchat_unread");
	}

	/**
	 * No transaction of its own; the ALTER still runs inside the transaction that wraps onUpgrade.
	 */
	private void addGroupType(SQLiteDatabase db) {
		db.execSQL(ADD_GROUP_TYPE);
	}

	private void addMemberLevel(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_MEMBER_LEVEL);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void addMemberRange(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_MEMBER_RANGE);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void addMemberPath(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_MEMBER_PATH);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Adds sticktime as nullable with default 0; rebuildRecentchat, which always runs after this,
	 * turns it into NOT NULL.
	 */
	private void addRecentchatStickTime(SQLiteDatabase db){
		db.beginTransaction();
		db.execSQL(ADD_RECENTCHAT_STICKTIME);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void rebuildRecentchat(SQLiteDatabase db) {
		db.beginTransaction();
		// The version 20 ALTER added sticktime without NOT NULL, so existing rows may hold NULL.
		// Zeroing them lets the copy into the NOT NULL column succeed, and existing pins are kept.
		db.execSQL("update recentchat set sticktime = 0 where sticktime is null");
		// SQLite's ALTER TABLE cannot add NOT NULL to an existing column, so the table is renamed,
		// re-created with the constraint, filled by copying, and the old copy is dropped.
		db.execSQL("ALTER TABLE recentchat RENAME TO recentchat1");
		db.execSQL("CREATE TABLE recentchat (account VARCHAR(20),sessionid VARCHAR(50), type VARCHAR(20), chatto VARCHAR(50),message VARCHAR(200),messagetype VARCHAR(50),chattime VARCHAR(50),unread INTEGER(4),platform VARCHAR(50),unsend VARCHAR(4),issend VARCHAR(4),chatfrom VARCHAR(50),displayname VARCHAR(50),paper1 VARCHAR(50),paper2 VARCHAR(50),paper3 VARCHAR(50),sticktime BIGINT DEFAULT 0 NOT NULL,CONSTRAINT [index_recentchat] PRIMARY KEY ([sessionid]));");
		// Columns are copied by name, so their order in recentchat1 does not matter.
		db.execSQL("insert into recentchat (account,sessionid,type,chatto,message,messagetype,chattime,unread,platform,unsend,issend,chatfrom,displayname,paper1,paper2,paper3,sticktime) select account,sessionid,type,chatto,message,messagetype,chattime,unread,platform,unsend,issend,chatfrom,displayname,paper1,paper2,paper3,sticktime from recentchat1");
		db.execSQL("DROP TABLE recentchat1");
		// Renaming recentchat can rewrite references inside the trigger body to recentchat1, which
		// is dropped just above. Re-creating the trigger points it back at the new recentchat.
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Single ALTER with no trigger rebuild; it relies on the transaction around onUpgrade.
	 */
	private void addDepartmentAutoCreate(SQLiteDatabase db){
		db.execSQL(ADD_DEPARTMENT_AUTO_CREATE);
	}

	/**
	 * Version 23 changes no columns; it only reinstalls the insert trigger from the current
	 * constant.
	 */
	private void recreateInsertTrigger(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void addMemberExtendField(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_MEMBER_EXTEND_FIELD);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Both ALTERs run in one nested transaction, so departments and groups gain speakstate
	 * together, and both default to 0.
	 */
	private void addSpeakstateColumns(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_DEPARTMENT_SPEAKSTATE);
		db.execSQL(ADD_GROUP_SPEAKSTATE);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}


	/**
	 * Existing departments read sno as 0 after this step.
	 */
	private void addDepartmentSno(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_DEPARTMENT_SNO);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * The version 27 step, matching the extendField1 column at the end of CREATE_CHATMSG_TABLE.
	 */
	private void addChatmsgExtendField1(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(ADD_CHATMSG_EXTEND_FIELD1);
		db.execSQL("DROP TRIGGER IF EXISTS insert_recentchat");
		db.execSQL(CREATE_INSERT_RECENTCHAT_TRIGGER);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * The trigger is created with the table. onCreate creates recentchat afterwards, before any
	 * message can be inserted.
	 */
	public void createChatmsgTable(SQLiteDatabase db) {
		db.execSQL(CREATE_CHATMSG_TABLE);
		createInsertTrigger(db);
	}

	public void createDepartmentTable(SQLiteDatabase db) {
		db.execSQL(CREATE_DEPARTMENT_TABLE);
	}

	public void createGroupTable(SQLiteDatabase db) {
		db.execSQL(CREATE_GROUP_TABLE);
	}

	public void createMemberTable(SQLiteDatabase db) {
		db.execSQL(CREATE_MEMBER_TABLE);
	}

	public void createRecentchatTable(SQLiteDatabase db) {
		db.execSQL(CREATE_RECENTCHAT_TABLE);
	}

	/**
	 * A fresh file is built directly at DATABASE_VERSION with every column the migrations add, so
	 * SQLiteOpenHelper does not call onUpgrade for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createChatmsgTable(db);
		createMemberTable(db);
		createGroupTable(db);
		createDepartmentTable(db);
		createRecentchatTable(db);
	}

	/**
	 * Each block runs when the stored version is below its number, so an old file passes through
	 * every later step in order. For example, a file at 19 runs the steps for 20 through 27, which
	 * is eight helpers starting with addRecentchatStickTime. A new step must go at the end,
	 * because later blocks assume the columns from earlier ones exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			if (oldVersion < 7) {
				addChatmsgToFindAndChatfrom(db);
			}

			if (oldVersion < 8) {
				addRecentchatIssend(db);
			}

			if (oldVersion < 9) {
				addRecentchatPaperColumns(db);
			}

			if (oldVersion < 10) {
				addChatmsgOssAndFileId(db);
			}

			if (oldVersion < 11) {
				addChatmsgFileName(db);
			}

			if(oldVersion < 12){
				addPinyinAndHeaderColumns(db);
				// Sets hasRefresh in the USERINFO preferences once pinyin and header columns are
				// added. commit() writes the flag immediately, outside the database transaction,
				// so a later failing step does not undo it.
				SharedPreferences preferences = UCApplication.getAppContext()
						.getSharedPreferences(BroadcastConstant.USERINFO, Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putBoolean("hasRefresh", true);
				editor.commit();
			}

			if(oldVersion < 13){
				addDepartmentLeader(db);
			}

			if(oldVersion < 14){
				addMemberLineState(db);
			}

			if(oldVersion < 15){
				dropUpdateUnreadTrigger(db);
			}

			if(oldVersion < 16){
				addGroupType(db);
			}

			if(oldVersion < 17){
				addMemberLevel(db);
			}

			if(oldVersion < 18){
				addMemberRange(db);
			}

			if(oldVersion < 19){
				addMemberPath(db);
			}

			if(oldVersion < 20){
				addRecentchatStickTime(db);
			}

			if(oldVersion < 21){
				rebuildRecentchat(db);
			}

			if(oldVersion < 22){
				addDepartmentAutoCreate(db);
			}

			if(oldVersion < 23){
				recreateInsertTrigger(db);
			}

			if(oldVersion < 24){
				addMemberExtendField(db);
			}

			if(oldVersion < 25){
				addSpeakstateColumns(db);
			}

			if (oldVersion < 26) {
				addDepartmentSno(db);
			}

			// 27 版本，添加扩展字段
			if (oldVersion < 27) {
				// A file already at 27 skips every block; an older one ends here with extendField1
				// added and the insert trigger re-created.
				addChatmsgExtendField1(db);
			}
		}
	}
}
