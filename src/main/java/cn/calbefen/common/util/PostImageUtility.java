/*
 * Writes a multipart/form-data request body to a stream. paramToUpload emits one text part per
 * parameter, and imageContentToUpload then emits one part per file and the closing boundary. Both
 * must be called on the same stream in that order, because only the second method writes the
 * terminator.
 */
package cn.calbefen.common.util;

import cn.calbefen.common.JoyOpParams;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * 写multipart/form-data请求体, 分隔符与SyncHttpConnection头中的一致
 */
public class PostImageUtility {
    private static final String BOUNDARY = "c9152e99a2d6487fb0bfd02adec3aa16";

    public static void paramToUpload(OutputStream out, JoyOpParams params) throws IOException {
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
    }

    /**
     * 写各文件部分及结束分隔符
     */
    public static void imageContentToUpload(OutputStream out, Map<String, File> files) throws IOException {
        for (Map.Entry<String, File> e : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory first. The CRLF after it closes the part, so the
            // next boundary starts on its own line.
            out.write(FileUtil.getFileBinaryContent(e.getValue()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
