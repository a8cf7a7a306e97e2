package app.database;

/**
 * 文件表的字段列
 */
public interface FileColumns {

    // oss_id,主键之一
    String OSS_ID = "ossId";

    // 文件名
    String FILE_NAME = "fileName";

    // 本地路径
    String LOCATION_PATH = "locationPath";

    // 文件上传下载进度
    String FILE_PROGRESS = "fileProgress";

    // 文件大小
    String FILE_SIZE = "fileSize";

    // 文件状态
    String FILE_STATE = "fileState";

    // 上传状态
    String UPLOAD_STATE = "uploadState";

    // 下载状态
    String DOWN_STATE = "downState";

    // 所属用户id,主键之一
    String OWN_USER_ID = "own_userId";

}
