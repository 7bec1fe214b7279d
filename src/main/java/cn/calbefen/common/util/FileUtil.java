/*
 * Provides file helpers: whole-file reads as bytes or as a decoded string, UTF-8 appending,
 * extension lookup, and recursive deletion. Read errors are thrown to the caller. Errors while
 * appending, and errors while closing after a read, are logged instead.
 */
package cn.calbefen.common.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {
    public static String getFileContent(File f) throws IOException {
        byte[] byteContent = getFileBinaryContent(f);
        // Decodes with the platform's default charset.
        return new String(byteContent);
    }

    public static String getFileContent(File f, String charSet)
            throws IOException {
        // A null or empty charset falls back to the platform default.
        if (charSet == null || charSet.length() == 0) {
            return getFileContent(f);
        } else {
            byte[] byteContent = getFileBinaryContent(f);
            return new String(byteContent, charSet);
        }
    }

    public static byte[] getFileBinaryContent(File f) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            try {
                in = new FileInputStream(f);
            } catch (IOException ex) {
                throw ex;
            }
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException ex) {
            throw ex;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is only logged, so the bytes already read are still
                    // returned.
                    in.close();
                } catch (IOException ex) {
                    Logger.e(ex);
                }
            }
        }
        return out.toByteArray();
    }

    public static void appendToFile(String content, File f) {
    	File dir = f.getParentFile();
    	if(!dir.exists()){
    		dir.mkdirs();
    	}
    	OutputStream fos = null;
    	OutputStreamWriter osw = null;
    	BufferedWriter bw = null;
    	try {
			// The true flag opens the file in append mode, so existing content is kept.
			fos = new FileOutputStream(f, true);
			osw = new OutputStreamWriter(fos, "UTF-8");
	        bw = new BufferedWriter(osw);
	        bw.write(content);
	        // Closing the writer flushes the buffered text through to the file. The finally block
	        // closes the stream again in case an exception skipped this line.
	        bw.close();
		} catch (FileNotFoundException e) {
			Logger.e(e);
		} catch (IOException e) {
			Logger.e(e);
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					Logger.e(e);
				}
			}
		}
    }
    public static String getExtension(String fileName){
		int ind = fileName.lastIndexOf('.');
		String ext = null;
		// ind > 0 means a name that starts with its only dot, such as ".cfg", yields null. "a.TXT"
		// gives ".txt", dot included and lowercased.
		if(ind > 0){
			ext = fileName.substring(ind).toLowerCase();
		}
		return ext;
	}
    public static boolean delete(File f){
    	// Children are deleted first because File.delete fails on a non-empty directory. The
    	// result reports only whether f itself was removed.
    	if(f.isDirectory()){
    		File[] fs = f.listFiles();
    		for(int i = 0; i < fs.length; i++){
    			delete(fs[i]);
    		}
    	}
    	return f.delete();
    }
}
