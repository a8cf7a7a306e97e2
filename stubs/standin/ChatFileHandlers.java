package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Server stand-in part: the files and folders of the chat sessions (a session's file tab, one
 * file's details, comments and favourites). A file sent in a chat is registered here
 * (SaveFileObj) after its bytes went to the file service (FileService).
 */
public final class ChatFileHandlers {

    static final class Store {
        final Map<String, JSONObject> folders = new LinkedHashMap<>();
        final Map<String, JSONObject> files = new LinkedHashMap<>();
        /** file id -> its comments, oldest first. */
        final Map<String, JSONArray> comments = new LinkedHashMap<>();
        /** file id -> its earlier versions, newest first. */
        final Map<String, JSONArray> history = new LinkedHashMap<>();
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

    private ChatFileHandlers() {
    }

    static synchronized Store store(Data data) {
        return STORES.computeIfAbsent(data, d -> new Store());
    }

    static void register(StandIn s) {
        s.method("SaveFileObj", ChatFileHandlers::saveFile);
        s.method("QueryGroupFile", ChatFileHandlers::list);
        s.method("creatFileFolder", ChatFileHandlers::createFolder);
        s.method("updateFileFolder", ChatFileHandlers::renameFolder);
        s.method("removeFileFolder", ChatFileHandlers::removeFolder);
        s.method("queryFileByName", ChatFileHandlers::search);
        s.method("QueryAllFile", ChatFileHandlers::searchAll);
        s.method("updateFileName", ChatFileHandlers::renameFile);
        s.method("updateFileNameNew", ChatFileHandlers::renameFileOnly);
        s.method("QueryFileHistoryList", ChatFileHandlers::history);
        s.method("removeFile", ChatFileHandlers::removeFile);
        s.method("queryWenJianPinglun", ChatFileHandlers::details);
        s.method("sendWenJianPinglun", ChatFileHandlers::comment);
        s.method("removeWenJianPinglun", ChatFileHandlers::removeComment);
        s.method("changeFilePath", ChatFileHandlers::moveFile);
        s.method("ChangeFilderPath", ChatFileHandlers::moveFolder);
        s.method("SaveArchiveFile", c -> flag(c, false, "FileDetail", true));
        s.method("SaveRestoreFile", c -> flag(c, false, "FILE_ID", false));
        s.method("SaveArchiveFolder", c -> flag(c, true, "FolderDetail", true));
        s.method("SaveRestoreFolder", c -> flag(c, true, "FOLDER_ID", false));
        s.method("QueryFavorite", ChatFileHandlers::favorites);
        s.method("AddFavorite", c -> favorite(c, true));
        s.method("RemoveFavorite", c -> favorite(c, false));
        // a finished download counts on the file (its id under the key "")
        s.method("addDownNum", c -> {
            Store store = store(c.data());
            synchronized (store) {
                JSONObject f = store.files.get(c.str(""));
                if (f == null) {
                    return StandIn.fail("404", "文件不存在");
                }
                f.put("downNum", f.getIntValue("downNum") + 1);
            }
            return StandIn.ok("");
        });
    }

    /**
     * A chat file (MessageSender: lower-case keys, "" the OSS id) or a file-tab upload: the file tabs
     * (ChatFileActivity, FileChatFragment) send the uploader under FILE_DESCRIPTION, the address under
     * VIDEO_ID and the folder under CHANNEL_ID or IS_UKEY.
     */
    static Object saveFile(StandIn.Call c) {
        Store store = store(c.data());
        JSONObject f = new JSONObject(true);
        String id = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        boolean chat = c.params.containsKey("creator");
        String folder = c.str("CHANNEL_ID");
        synchronized (store) {
            folder = store.folders.containsKey(folder) ? folder : store.folders.containsKey(c.str("IS_UKEY")) ? c.str("IS_UKEY") : "";
        }
        f.put("_id", id);
        f.put("accountID", c.str("Account"));
        f.put("address", chat ? c.str("address") : c.str("VIDEO_ID"));
        f.put("creationTime", now);
        f.put("creator", chat ? c.str("creator") : c.str("FILE_DESCRIPTION"));
        f.put("downNum", 0);
        f.put("fileDesc", "");
        f.put("fileFolder", chat ? c.str("fileFolder") : folder);
        String name = chat ? c.str("fileName") : c.str("FILE_NAME");
        f.put("fileName", name);
        f.put("fuJianSize", chat ? c.str("fuJianSize") : c.str("FILE_SIZE"));
        f.put("historyList", "[]");
        f.put("pingLunList", "[]");
        f.put("sessionID", c.str("SessionID"));
        f.put("type", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        f.put("uploadTime", now);
        f.put("uploader", f.getString("creator"));
        f.put("favoriteList", new JSONArray());
        synchronized (store) {
            store.files.put(id, f);
            JSONObject in = store.folders.get(f.getString("fileFolder"));
            if (in != null) {
                in.getJSONArray("fileList").add(id);
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("fileID", id);
        return o;
    }

    /**
     * The folders and files of a session directly under the folder its callers send as JOB_NO ("",
     * absent or the session id: its top); the folder pickers (FILE_ID "C" or "E") get the folders only,
     * without the archive folder.
     */
    static Object list(StandIn.Call c) {
        Store store = store(c.data());
        String session = c.str("SessionID");
        String parent = c.str("JOB_NO");
        boolean top = parent.isEmpty() || parent.equals(session);
        boolean foldersOnly = "C".equals(c.str("FILE_ID")) || "E".equals(c.str("FILE_ID"));
        JSONArray folders = new JSONArray();
        JSONArray files = new JSONArray();
        synchronized (store) {
            for (JSONObject d : store.folders.values()) {
                String p = d.getString("parentFileFolder");
                if (session.equals(d.getString("sessionID")) && (top ? p.isEmpty() || p.equals(session) : parent.equals(p))
                        && !(foldersOnly && d.getBooleanValue("isArchiveFolder"))) {
                    folders.add(d);
                }
            }
            for (JSONObject f : store.files.values()) {
                String p = f.getString("fileFolder");
                if (!foldersOnly && session.equals(f.getString("sessionID")) && (top ? p.isEmpty() || p.equals(session) : parent.equals(p))) {
                    files.add(f);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("fileListFolder", folders);
        o.put("fileList", files);
        o.put("powerList", powers(c.data(), session, c.str("User")));
        return o;
    }

    /** Both callers (ChatFileActivity, FileChatFragment) send the parent folder as FOLDER_NAME and the new name as FOLDER_PATH. */
    static Object createFolder(StandIn.Call c) {
        Store store = store(c.data());
        String name = c.str("FOLDER_PATH").trim();
        if (name.isEmpty()) {
            return StandIn.fail("400", "请输入文件夹名称");
        }
        JSONObject d = folder(c.str("Account"), c.str("FOLDER_USER"), name, c.str("FOLDER_NAME"), c.str("SessionID"));
        synchronized (store) {
            for (JSONObject other : store.folders.values()) {
                if (name.equals(other.getString("fileFolderName")) && d.getString("sessionID").equals(other.getString("sessionID"))
                        && d.getString("parentFileFolder").equals(other.getString("parentFileFolder"))) {
                    return StandIn.fail("409", "已有同名文件夹");
                }
            }
            store.folders.put(d.getString("_id"), d);
            JSONObject parent = store.folders.get(d.getString("parentFileFolder"));
            if (parent != null) {
                parent.getJSONArray("childFileFolder").add(d.getString("_id"));
            }
        }
        return StandIn.ok("");
    }

    /** A new, empty folder that user makes under parent ("" at the top) in the chat session. */
    private static JSONObject folder(String account, String user, String name, String parent, String session) {
        long now = System.currentTimeMillis();
        JSONObject d = new JSONObject(true);
        d.put("_id", UUID.randomUUID().toString());
        d.put("accountID", account);
        d.put("childFileFolder", new JSONArray());
        d.put("creationTime", now);
        d.put("creator", user);
        d.put("fileFolderName", name);
        d.put("fileList", new JSONArray());
        d.put("lastupdate", now);
        d.put("lastupdateMan", user);
        d.put("parentFileFolder", parent);
        d.put("sessionID", session);
        return d;
    }

    static Object renameFolder(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject d = store.folders.get(c.str(""));
            if (d == null) {
                return StandIn.fail("404", "文件夹不存在");
            }
            d.put("fileFolderName", c.str("NEW_FOLDER_NAME"));
            d.put("lastupdate", System.currentTimeMillis());
            d.put("lastupdateMan", c.str("OPERATOR_ACCOUNT"));
        }
        return StandIn.ok("");
    }

    /** A folder goes with what is in it. */
    static Object removeFolder(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            if (store.folders.get(c.str("fg")) == null) {
                JSONObject o = StandIn.fail("404", "文件夹不存在");
                o.put("errorMsg", "文件夹不存在");
                return o;
            }
            removeTree(store, c.str("fg"));
        }
        return StandIn.ok("");
    }

    private static void removeTree(Store store, String folderId) {
        JSONObject d = store.folders.remove(folderId);
        for (Object child : d.getJSONArray("childFileFolder")) {
            if (store.folders.containsKey(child)) {
                removeTree(store, (String) child);
            }
        }
        store.files.values().removeIf(f -> folderId.equals(f.getString("fileFolder")));
        for (JSONObject other : store.folders.values()) {
            other.getJSONArray("childFileFolder").remove(folderId);
        }
    }

    /** Files of a session (Group) whose name holds FileName, in FOLDER_ID when that names a folder (the session search sends the session type there). */
    static Object search(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (JSONObject f : store.files.values()) {
                if (c.str("Group").equals(f.getString("sessionID")) && f.getString("fileName").contains(c.str("FileName"))
                        && (!store.folders.containsKey(c.str("FOLDER_ID")) || c.str("FOLDER_ID").equals(f.getString("fileFolder")))) {
                    list.add(f);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("list", list);
        return o;
    }

    /** The files whose name holds QUERY_KEY in every session the user (User) is in (fileList). */
    static Object searchAll(StandIn.Call c) {
        Data data = c.data();
        Store store = store(data);
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (JSONObject f : store.files.values()) {
                String session = f.getString("sessionID");
                String type = data.groups.containsKey(session) ? "Group" : data.departments.containsKey(session)
                        ? "Department" : Data.ACCOUNT.equals(session) ? "Staff" : "User";
                if (f.getString("fileName").contains(c.str("QUERY_KEY"))
                        && data.sessionMembers(type, session, "").contains(c.str("User"))) {
                    list.add(f);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("fileList", list);
        return o;
    }

    /**
     * A new version of file "" (FileDetailsActivity sends its name as FOLDER_ID, its address as
     * FOLDER_NAME and the new OSS id as FILE_NAME): the file takes it, the old one goes to its history.
     */
    static Object renameFile(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject f = store.files.get(c.str(""));
            if (f == null || c.str("FOLDER_ID").trim().isEmpty()) {
                return StandIn.fail("404", "文件不存在");
            }
            JSONObject old = f.clone();
            old.put("_id", UUID.randomUUID().toString());
            old.remove("favoriteList");
            store.history.computeIfAbsent(f.getString("_id"), k -> new JSONArray()).add(0, old);
            f.put("fileName", c.str("FOLDER_ID").trim());
            f.put("address", c.str("FOLDER_NAME"));
            f.put("fuJianSize", c.str("FILE_SIZE"));
            f.put("uploadTime", System.currentTimeMillis());
            f.put("uploader", c.str("OPERATOR_ACCOUNT"));
        }
        return StandIn.ok("");
    }

    /** A file renamed from its details: its id is the last value put under "", the new name (its suffix kept) FileName. */
    static Object renameFileOnly(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject f = store.files.get(c.str(""));
            if (f == null || c.str("FileName").trim().isEmpty()) {
                return StandIn.fail("404", "文件不存在");
            }
            f.put("fileName", c.str("FileName").trim() + f.getString("type"));
        }
        return StandIn.ok("");
    }

    /** The earlier versions of a file (File), newest first. */
    static Object history(StandIn.Call c) {
        Store store = store(c.data());
        JSONObject o = StandIn.ok("");
        synchronized (store) {
            o.put("historyFileList", store.history.getOrDefault(c.str("File"), new JSONArray()).clone());
        }
        return o;
    }

    static Object removeFile(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject f = store.files.remove(c.str("FileID"));
            if (f == null) {
                return StandIn.fail("404", "文件不存在");
            }
            for (JSONObject d : store.folders.values()) {
                d.getJSONArray("fileList").remove(c.str("FileID"));
            }
            store.comments.remove(c.str("FileID"));
        }
        return StandIn.ok("");
    }

    /** One file (fileObj) with its comments (pingLunList), as the details screen reads them. */
    static Object details(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject f = store.files.get(c.str("OBJECT_ID"));
            if (f == null) {
                return StandIn.fail("404", "文件不存在");
            }
            JSONArray comments = (JSONArray) store.comments.getOrDefault(f.getString("_id"), new JSONArray()).clone();
            if ("yes".equals(c.str("REVERSE_ORDER"))) {
                java.util.Collections.reverse(comments);
            }
            JSONObject o = StandIn.ok("");
            o.put("fileObj", f);
            o.put("pingLunList", comments);
            o.put("powerList", powers(c.data(), f.getString("sessionID"), c.str("User")));
            return o;
        }
    }

    /** The user's powers over a session's files: "creator" and/or "admin" of its group. */
    static JSONArray powers(Data data, String session, String user) {
        JSONArray powers = new JSONArray();
        synchronized (data) {
            JSONObject group = data.groups.get(session);
            if (group != null && user.equals(group.getString("creator"))) {
                powers.add("creator");
            }
            if (group != null && group.getJSONArray("admin").contains(user)) {
                powers.add("admin");
            }
        }
        return powers;
    }

    static Object comment(StandIn.Call c) {
        Store store = store(c.data());
        if (c.str("").trim().isEmpty()) {
            return StandIn.fail("400", "评论内容不能为空");
        }
        synchronized (store) {
            if (!store.files.containsKey(c.str("fileID"))) {
                return StandIn.fail("404", "文件不存在");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("_id", UUID.randomUUID().toString());
            comment.put("accountID", c.str("Account"));
            comment.put("creationTime", System.currentTimeMillis());
            comment.put("creator", c.str("creator"));
            comment.put("fileID", c.str("fileID"));
            comment.put("pingLun", c.str(""));
            store.comments.computeIfAbsent(c.str("fileID"), k -> new JSONArray()).add(comment);
        }
        return StandIn.ok("");
    }

    static Object removeComment(StandIn.Call c) {
        Store store = store(c.data());
        boolean removed = false;
        synchronized (store) {
            for (JSONArray comments : store.comments.values()) {
                removed |= comments.removeIf(o -> c.str("COMMENT_ID").equals(((JSONObject) o).getString("_id")));
            }
        }
        return removed ? StandIn.ok("") : StandIn.fail("404", "评论不存在");
    }

    /** AddFavorite names one file, RemoveFavorite one or a list. */
    static Object favorite(StandIn.Call c, boolean add) {
        Store store = store(c.data());
        Object named = c.params.get("File");
        JSONArray ids = named instanceof JSONArray ? (JSONArray) named : new JSONArray(java.util.Arrays.asList((Object) c.str("File")));
        synchronized (store) {
            for (Object id : ids) {
                JSONObject f = store.files.get(String.valueOf(id));
                if (f == null) {
                    return StandIn.fail("404", "文件不存在");
                }
                JSONArray users = f.getJSONArray("favoriteList");
                users.remove(c.str("User"));
                if (add) {
                    users.add(c.str("User"));
                }
            }
        }
        return StandIn.ok("");
    }

    /** A file (FileID) goes into the folder FILE ("" or the session id: the session's top). */
    static Object moveFile(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject f = store.files.get(c.str("FileID"));
            if (f == null) {
                return StandIn.fail("404", "文件不存在");
            }
            for (JSONObject d : store.folders.values()) {
                d.getJSONArray("fileList").remove(f.getString("_id"));
            }
            JSONObject target = store.folders.get(c.str("FILE"));
            if (target != null) {
                target.getJSONArray("fileList").add(f.getString("_id"));
            }
            f.put("fileFolder", target == null ? "" : c.str("FILE"));
        }
        return StandIn.ok("");
    }

    /**
     * A folder (FolderDetail) goes under the folder SelectTypeName ("" or the session: its top), never under
     * itself; the archive folder neither moves nor takes a folder.
     */
    static Object moveFolder(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject d = store.folders.get(c.str("FolderDetail"));
            if (d == null) {
                return StandIn.fail("404", "文件夹不存在");
            }
            JSONObject target = store.folders.get(c.str("SelectTypeName"));
            if (d.getBooleanValue("isArchiveFolder") || target != null && target.getBooleanValue("isArchiveFolder")) {
                return StandIn.fail("400", "不能移动归档文件夹或移入归档文件夹");
            }
            for (JSONObject up = target; up != null; up = store.folders.get(up.getString("parentFileFolder"))) {
                if (up == d) {
                    return StandIn.fail("400", "不能移动到自身");
                }
            }
            for (JSONObject other : store.folders.values()) {
                other.getJSONArray("childFileFolder").remove(d.getString("_id"));
            }
            if (target != null) {
                target.getJSONArray("childFileFolder").add(d.getString("_id"));
            }
            d.put("parentFileFolder", target == null ? "" : c.str("SelectTypeName"));
        }
        return StandIn.ok("");
    }

    /**
     * Archives or restores a file (in place) or a folder: an archived folder goes into its session's
     * archive folder (isArchiveFolder, made at the first archiving), a restored one back where it was.
     */
    static Object flag(StandIn.Call c, boolean folder, String key, boolean archived) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject o = (folder ? store.folders : store.files).get(c.str(key));
            if (o == null || o.getBooleanValue("isArchiveFolder")) {
                String why = o == null ? "未找到" : "归档文件夹不能归档或恢复";
                JSONObject fail = StandIn.fail("404", why);
                fail.put("errorMsg", why);
                return fail;
            }
            o.put("isArchive", archived);
            if (folder) {
                JSONObject to = archived ? archiveFolder(store, o.getString("sessionID"), c) : store.folders.get(o.getString("archivedFrom"));
                if (archived) {
                    o.put("archivedFrom", o.getString("parentFileFolder"));
                }
                for (JSONObject other : store.folders.values()) {
                    other.getJSONArray("childFileFolder").remove(o.getString("_id"));
                }
                if (to != null) {
                    to.getJSONArray("childFileFolder").add(o.getString("_id"));
                }
                o.put("parentFileFolder", to == null ? "" : to.getString("_id"));
            }
        }
        return StandIn.ok("");
    }

    /** The session's archive folder, at its top; the first archiving (by User) makes it. */
    private static JSONObject archiveFolder(Store store, String session, StandIn.Call c) {
        for (JSONObject d : store.folders.values()) {
            if (d.getBooleanValue("isArchiveFolder") && session.equals(d.getString("sessionID"))) {
                return d;
            }
        }
        JSONObject d = folder(c.str("Account"), c.str("User"), "已归档", "", session);
        d.put("isArchiveFolder", true);
        store.folders.put(d.getString("_id"), d);
        return d;
    }

    /** The files the user marked, whose name holds Name. */
    static Object favorites(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (JSONObject f : store.files.values()) {
                if (f.getJSONArray("favoriteList").contains(c.str("User")) && f.getString("fileName").contains(c.str("Name"))) {
                    list.add(f);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("list", list);
        return o;
    }
}
