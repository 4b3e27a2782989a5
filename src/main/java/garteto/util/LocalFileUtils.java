/*
 * Copies a single file with a replace callback, creates folders and deletes files, writing through
 * the utilcode FileIOUtils helper. copyFile turns paths into Files, checks source and target, asks
 * the listener whether to replace an existing target, creates the parent folder, then streams the
 * source across.
 */
package garteto.util;

import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class LocalFileUtils {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * A null, empty or whitespace-only path gives null, which copyOrMoveFile then rejects.
     */
    public static File toFileOrNull(final String filePath) {
        if (isBlank(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    /**
     * True if the directory already exists or mkdirs made it; a plain file at the path makes
     * mkdirs fail, so the result is false.
     */
    public static boolean createOrExistsDir(final File file) {
        if(file == null) {
            return false;
        }
        Log.i("MyFileUtils", "createOrExistsDir2222:file.isDirectory() " + file.getAbsolutePath());
        if (file.exists() && file.isDirectory()) {
            Log.i("MyFileUtils", "createOrExistsDir2222:file.isDirectory() " + file.getAbsolutePath());
            return true;
        }
        boolean flag = file.mkdirs();
        Log.i("MyFileUtils", "createOrExistsDir: flag = " + flag);
        return flag;
    }

    public static boolean copyFile(final File srcFile, final File destFile, final FileUtils.OnReplaceListener listener) {
        return copyOrMoveFile(srcFile, destFile, listener, false);
    }

    private static boolean copyOrMoveFile(final File srcFile, final File destFile,
                                          final FileUtils.OnReplaceListener listener, final boolean isMove) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        // source file is equals to destination file
        if (srcFile.equals(destFile)) {
            return false;
        }
        // source file does not exist
        if (!srcFile.exists()) {
            return false;
        }
        // source file is not a file
        if (!srcFile.isFile()) {
            return false;
        }
        // The listener is called without a null check, so it must be non-null whenever the target
        // exists. Declining the replace returns true without copying.
        if (destFile.exists()) {
            if (listener.onReplace()) {// require delete the old file
                if (!destFile.delete()) {// unsuccessfully delete then return false
                    return false;
                }
            } else {
                return true;
            }
        }
        // A target given as a bare name has no parent, so this returns false for it.
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        try {
            // True only if the write succeeded and, when moving, the source was then deleted;
            // copyFile passes false, so no delete happens.
            return FileIOUtils.writeFileFromIS(destFile, new FileInputStream(srcFile), false)
                    && !(isMove && !deleteFile(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean copyFile(final String srcPath, final String destPath,
                                   final FileUtils.OnReplaceListener listener) {
        return copyFile(toFileOrNull(srcPath), toFileOrNull(destPath), listener);
    }

    /**
     * A missing file counts as deleted; a directory is never deleted and returns false.
     */
    public static boolean deleteFile(final File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    private static boolean isBlank(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
