/*
 * Keeps per-user file transfer records in filetable, in a database from FileDatabaseHelper that is
 * opened without any user key. Each record carries an ossId, a local path, sizes, progress and
 * three state codes. save writes a whole row with replace. The single-row update methods change
 * one or two columns of the row matching both ossId and own_userId. findByOssId returns an empty
 * bean rather than null when nothing is stored.
 */
package app.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.FileDatabaseHelper;

import com.telbetia.android.resource.OssFileBean;

import java.util.ArrayList;
import java.util.List;

public class FileDao {
    private SQLiteDatabase db;

    public FileDao(Context context){
        db = FileDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void save(OssFileBean file){
        ContentValues cv = new ContentValues();
        cv.put("ossId", file.getOssId());
        cv.put("fileName",file.getFileName());
        cv.put("locationPath",file.getLocationPath());
        cv.put("fileSize",file.getSize());
        cv.put("fileProgress",file.getProgress());
        cv.put("fileState",file.getFileState());
        cv.put("uploadState",file.getUploadState());
        cv.put("downState",file.getDownState());
        cv.put("own_userId",file.getOwn_userId());
        // replace deletes any row that conflicts on filetable's unique constraint before
        // inserting, so saving the same file again overwrites its record.
        db.replace("filetable",null,cv);
    }
    public OssFileBean findByOssId(String ossId, String userId){
        String sql = " select * from filetable where ossId=? and own_userId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{ossId,userId});
        OssFileBean file = new OssFileBean();
        if(cursor.moveToFirst()){
            // Columns are read by position, so this mapping relies on filetable's column order,
            // not on the names used in save.
            file.setOssId(cursor.getString(0));
            file.setFileName(cursor.getString(1));
            file.setLocationPath(cursor.getString(2));
            file.setProgress(cursor.getLong(3));
            file.setSize(cursor.getLong(4));
            file.setFileState(cursor.getInt(5));
            file.setUploadState(cursor.getInt(6));
            file.setDownState(cursor.getInt(7));
            file.setOwn_userId(cursor.getString(8));
        }
        cursor.close();
        return file;
    }

    public List<OssFileBean> findByLocationPath(String locationPath,String userId){
        // Prefix match on locationPath. Backslash, % and _ in the path are escaped with a
        // backslash, matching the escape clause, so /a_b matches /a_b/x but not /aXb/x. Only this
        // user's rows with downState 1 are returned.
        String sql = " select * from filetable where locationPath like ? escape '\\' and own_userId=? and downState=1";
        Cursor cursor = db.rawQuery(sql, new String[]{locationPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")+"%",userId});
        List<OssFileBean> fileBeanList = new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            OssFileBean file = new OssFileBean();
            file.setOssId(cursor.getString(0));
            file.setFileName(cursor.getString(1));
            file.setLocationPath(cursor.getString(2));
            file.setProgress(cursor.getLong(3));
            file.setSize(cursor.getLong(4));
            file.setFileState(cursor.getInt(5));
            file.setUploadState(cursor.getInt(6));
            file.setDownState(cursor.getInt(7));
            file.setOwn_userId(cursor.getString(8));
            fileBeanList.add(file);
            cursor.moveToNext();
        }
        cursor.close();
        return fileBeanList;
    }

    public boolean existsInLocation(String ossId,String locationPath,String userId){
        // True when this user already has a record with a different ossId at exactly this
        // locationPath.
        String sql = " select * from filetable where own_userId=? and locationPath=? and ossId!=?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId,locationPath,ossId});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    //修改该用户文件的状态（1->3、2->4）
    public void updateStatesForUser(String userId){
        // A single statement with CASE leaves every other fileState value as it is and touches
        // only this user's rows.
        String sql =" update filetable set fileState = case when fileState=1 then 3 when fileState= 2 then 4 else fileState end where own_userId =?";
        db.execSQL(sql, new Object[]{userId});
    }
    /**
     * Like the update methods below, this changes only the named columns of the row matching both
     * ossId and userId. With no such row, nothing changes and no error is raised.
     */
    public void updateDownState(int state, String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("downState", state);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    public void updateFileAndDownState(int fileState, int downState, String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("fileState", fileState);
        cv.put("downState",downState);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    /**
     * Progress and size are written together, so both columns are set in the same update.
     */
    public void updateProgressAndSize(long progress,long fileSize,String ossId,String userId){
        ContentValues cv = new ContentValues();
        cv.put("fileProgress", progress);
        cv.put("fileSize", fileSize);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    public void updateProgress(long progress,String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("fileProgress", progress);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    public void updateFileState(int state, String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("fileState", state);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    public void updateUploadState(int state, String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("uploadState", state);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
    public void updateFileAndUploadState(int fileState, int uploadState, String ossId, String userId){
        ContentValues cv = new ContentValues();
        cv.put("fileState", fileState);
        cv.put("uploadState",uploadState);
        db.update("filetable", cv, "ossId=? and own_userId=?", new String[]{ossId,userId});
    }
}
