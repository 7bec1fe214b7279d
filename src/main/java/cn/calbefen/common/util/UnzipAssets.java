/*
 * Extracts each entry of a zip in the app's assets into a directory on disk, copying through one
 * shared 4 KB buffer. Directory entries are created, and existing files are skipped unless rewrite
 * is set. The zip stream and each output file are closed in finally blocks even when a copy
 * throws.
 */
package cn.calbefen.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip from the app's assets.
 */
public class UnzipAssets {

    /**
     * Unpacks the asset zip into dir; existing files are replaced only when rewrite is true.
     */
    public static void unZip(Context ctx, String assetName, String dir, boolean rewrite) throws IOException {
        ZipInputStream zin = new ZipInputStream(ctx.getAssets().open(assetName));
        try {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                if (f.exists() && !rewrite) {
                    continue;
                }
                // Parent folders are made here because a zip can list a file without first listing
                // an entry for its folder.
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not the whole zip, so this
                    // loop copies exactly one file.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
