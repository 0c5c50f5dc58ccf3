package cn.mividor.extension.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers for the game update download. A finished download is recorded as an empty marker
 * file named after it in java.io.tmpdir, which Android sets to the app's cache directory.
 */
public class FileUtil {

    public static String getFileNameByEndString(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean checkApkIsDownloaded(String fileName) {
        return recordFile(fileName).exists();
    }

    public static void recordApkIsDownloaded(String fileName) {
        try {
            recordFile(fileName).createNewFile();
        } catch (IOException e) {
            LogUtil.e("recordApkIsDownloaded failed: " + e);
        }
    }

    private static File recordFile(String fileName) {
        return new File(System.getProperty("java.io.tmpdir"), fileName + ".downloaded");
    }

    /** The lower-case hex MD5 of the file, or null when it cannot be read. */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Deletes everything inside the directory and keeps the directory itself. */
    public static void deleteAllFilesOfDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFilesOfDir(f);
            }
            f.delete();
        }
    }
}
