/*
 * Holds one directory's listing: type code, path, id, description and its FileBean entries. Name
 * has no setter, so only setPath sets it, and it stays null until setPath is called.
 */
package app.chat.dao;

import com.telbetia.android.resource.FileBean;

import java.util.List;

public class FileFolder {
    private int type;
    private String path;//目录路径
    private String name;
    private String dirId;//目录id
    private List<FileBean> files;//文件列表
    private String description;


    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getDirId() {
        return dirId;
    }

    public List<FileBean> getFiles(){
        return files;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Also derives the name from the last path segment (including the leading '/')
    public void setPath(String path) {
        this.path = path;
        // A path with no '/' gives -1, and substring(-1) throws, so a path must hold at least one
        // slash. For "/data/docs", i is 5 and name becomes "/docs".
        int i = path.lastIndexOf("/");
        this.name = this.path.substring(i);
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }


    public void setFiles(List<FileBean> files){
        this.files = files;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
