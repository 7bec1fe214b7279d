/*
 * Makes sure a folder path exists, creating any missing parent folders, and returns true on
 * success; the synchronized static method runs for one caller at a time.
 */
package org.cocos2dx.lib;

import java.io.File;

public class FileSystemProcess {
		
	synchronized public static boolean CreateFileFolder(String fileFolderPath) {
		boolean status = false;
        try {
        	File file = new File(fileFolderPath);
        	// Any existing path, whether a file or a directory, returns true without calling
        	// mkdirs.
        	if (file.exists() || file.isDirectory()) {
        		status = true;
        	} else {
        		status = file.mkdirs();
        		if (status) System.out.println("create file folder successfully! " + fileFolderPath);
        	    else   		  System.out.println("fail to create file folder! " + fileFolderPath);
        	}
    	    return status;
        } catch (Exception e) {
        	e.printStackTrace();
            System.out.println(e);
        }
        // Reached only after an exception, such as a null path making the File constructor throw.
        return false;
 	}

	
}
