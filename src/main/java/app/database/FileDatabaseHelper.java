package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fileDBName";
    private static final int DB_VERSION = 2;
    public interface FileTableNames{
        String TABLE_NAME = "filetable";
    }
    
    private static FileDatabaseHelper instance;
    String CREATE_TABLE_SQL = " CREATE TABLE "
            + FileTableNames.TABLE_NAME + " ( "
            + FileColumns.OSS_ID + " VARCHAR(50),"
            + FileColumns.FILE_NAME + " VARCHAR(50) ,"

            + FileColumns.LOCATION_PATH + " VARCHAR(100),"

            + FileColumns.FILE_PROGRESS + " BIGINT DEFAULT 0,"
            + FileColumns.FILE_SIZE + " BIGINT DEFAULT 0,"

            + FileColumns.FILE_STATE + " INT DEFAULT 0,"

            + FileColumns.UPLOAD_STATE + " INT DEFAULT 0,"
            + FileColumns.DOWN_STATE + " INT DEFAULT 0,"
            + FileColumns.OWN_USER_ID + " VARCHAR(50),"

            + "primary key(" + FileColumns.OSS_ID + "," + FileColumns.OWN_USER_ID + ")"
            + ")";

    public static synchronized FileDatabaseHelper getInstance(Context c){
        if (instance == null) instance = new FileDatabaseHelper(c);
        return instance;
    }

    private FileDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

        private void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + FileTableNames.TABLE_NAME);
        db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int old, int now) {
        if(old != now) {
            switch(old) {
                case 1:
                    recreateTable(db);
            };
        }
        }
}
