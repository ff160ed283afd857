/*
 * Small java.io helpers that check whether a path exists, create one directory level, delete a
 * file, and zip a file or a directory tree. zipFile opens the archive and hands it to the
 * recursive addToZip. addToZip names every entry relative to the source's parent directory and
 * copies each regular file's bytes in 4096-byte chunks.
 */
package com.garretix.easygame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * mkdir creates only the last path segment, so the parent must already exist; its boolean
     * result is ignored.
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
    }

    /**
     * A missing path counts as success. The result of delete is not checked, so false comes back
     * only when an exception is thrown.
     */
    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists())
                return true;
            file.delete();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void zipFile(File file, String zipPath) throws Exception {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // Example: zipping /data/logs passes parent "/data/" and name "logs", so a file inside
            // becomes the entry "logs/a.txt" and the archive keeps the top folder's name.
            addToZip(file.getParent() + File.separator, file.getName(), zipOutputStream);
            zipOutputStream.finish();
        } finally {
            zipOutputStream.close();
        }
    }

    private static void addToZip(String parentPath, String entryName, ZipOutputStream zipOutputStream) throws Exception {
        if (zipOutputStream == null)
            return;
        File file = new File(parentPath + entryName);
        int i = 0;
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(entryName);
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                zipOutputStream.putNextEntry(zipEntry);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = fileInputStream.read(buffer)) != -1)
                    zipOutputStream.write(buffer, 0, read);
                zipOutputStream.closeEntry();
            } finally {
                fileInputStream.close();
            }
        } else {
            String[] children = file.list();
            if (children.length <= 0) {
                // An empty directory still gets an entry of its own, ending in the separator, so
                // it survives unzipping.
                zipOutputStream.putNextEntry(new ZipEntry(entryName + File.separator));
                zipOutputStream.closeEntry();
            }
            while (i < children.length) {
                addToZip(parentPath, entryName + File.separator + children[i], zipOutputStream);
                i++;
            }
        }
    }
}
