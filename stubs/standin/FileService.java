package standin;

import java.nio.charset.StandardCharsets;

/**
 * Server stand-in part: the file service (prefs "fileUrl"): multipart upload to
 * {@code <fileServiceURL>?Action=UploadFile&Account=..&FileID=..} (part "file"), download by
 * {@code ?Action=DownloadFile&Path=/<account>/<fileId>}, and the thumbnails
 * {@code <imgServiceURL>/<account>/img10|img30|img50|img70/<fileId>} (the stored bytes). In memory.
 */
final class FileService {

    static final String FILE_PATH = "/file";
    static final String IMG_PATH = "/img";

    private FileService() {
    }

    static void register(StandIn s) {
        s.path(FILE_PATH, FileService::file);
        s.path(IMG_PATH + "/", FileService::image);
    }

    static Object file(StandIn.Call c) throws Exception {
        String action = c.str("Action");
        if ("UploadFile".equals(action)) {
            byte[] bytes = filePart(c);
            if (bytes == null) {
                return StandIn.fail("400", "缺少文件");
            }
            String path = "/" + c.str("Account") + "/" + c.str("FileID");
            synchronized (c.data()) {
                c.data().files.put(path, bytes);
            }
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject(true);
            result.put("FileID", c.str("FileID"));
            result.put("Path", path);
            result.put("Size", bytes.length);
            return StandIn.ok(result);
        }
        if ("DownloadFile".equals(action)) {
            synchronized (c.data()) {
                return c.data().files.get(c.str("Path"));
            }
        }
        return null;
    }

    /** /img/<account>/imgNN/<fileId> */
    static Object image(StandIn.Call c) {
        String[] parts = c.path.substring(IMG_PATH.length()).split("/");
        if (parts.length != 4) {
            return null;
        }
        synchronized (c.data()) {
            return c.data().files.get("/" + parts[1] + "/" + parts[3]);
        }
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(StandIn.Call c) {
        String type = c.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + 9).replace("\"", "");
        byte[] body = c.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"file\"")) {
                byte[] part = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, part, 0, part.length);
                return part;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
