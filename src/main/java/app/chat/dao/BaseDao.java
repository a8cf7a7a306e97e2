/*
 * Gives each subclass a writable SQLite handle from ChatDatabaseHelper, keyed by the current
 * user's id joined with the account. When the application has no UserInfo, db stays null.
 */
package app.chat.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.ChatDatabaseHelper;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

public class BaseDao {
    public SQLiteDatabase db;
    public BaseDao(Context context){
        UserInfo userInfo = ((UCApplication)context.getApplicationContext()).getUserInfo();
        if(userInfo!=null){
            db = ChatDatabaseHelper.getInstance(context, userInfo.getId()+ userInfo.getAccount()).getWritableDatabase();
        }
    }

    /**
     * Wraps each item in double quotes and joins them with commas; a list of a and b gives
     * "a","b". Null or empty gives "".
     */
    public String joinQuoted(List<String> list){
        if(list == null || list.size()==0) return "";
        StringBuilder ret = new StringBuilder();
        for(String str : list){
            ret.append("\""+str+"\",");
        }
        return ret.deleteCharAt(ret.toString().length()-1).toString();
    }
}
