/*
 * Wraps common file work on paths and streams: opening a file for reading, decoding a stream to
 * text, writing streams, strings or bytes to a file, copying single files or whole trees, creating
 * the app's base folders on external storage, and splitting names and extensions from paths. Many
 * public methods are overloads that fill in defaults and funnel into writeStreamToFile,
 * writeBytesToFile or readText. I/O failures are mostly reported by returning null or false and
 * logging under one tag, so callers must check results. copyFile chains openFileStream into
 * writeStreamToFile, and copyRecursively calls copyFile for every regular file.
 */
package garteto.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import garteto.config.PathConfig;
import garteto.zip.CloseUtils;

public class FileHelper {
    private static final String TAG = "garteto.cw.g";

    /**
     * Returns null when the path is null or empty, does not exist, names a directory, or cannot be
     * opened. The caller owns any returned stream and must close it; the readString and
     * writeStreamToFile defaults do this.
     */
    public static InputStream openFileStream(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.i(TAG, "filePath is null or empty");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG, "filePath not exists");
            return null;
        } else if (file.isDirectory()) {
            Log.i(TAG, "filePath is directory");
            return null;
        } else {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i(TAG, "FileNotFoundException");
                return null;
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 without line splitting and closes it afterwards; null input
     * gives null.
     */
    public static String readString(InputStream in) {
        return readString(in, true);
    }

    public static String readString(InputStream in, boolean closeInputStream) {
        return readString(in, closeInputStream, false);
    }

    /**
     * Fixes the charset to UTF-8 and leaves everything else to readText.
     */
    public static String readString(InputStream in, boolean closeInputStream, boolean readByLine) {
        return readText(in, "UTF-8", closeInputStream, readByLine);
    }

    /**
     * Builds the external storage root and four app folders from PathConfig names, creating each
     * only when missing. The mkdirs result is only logged, so a folder that cannot be created does
     * not stop the others, and the caller learns nothing from the return.
     */
    public static void createBaseDirectories() {
        String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String appRootDirectory = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + PathConfig.cardmakerDir;
        String infosDirectory = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + PathConfig.baseInfoImgDir;
        String modelDirectory = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + PathConfig.modelsDir;
        String fontDirectory = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + PathConfig.fontsDir;
        File rootDirectoryFile = new File(rootDir);
        if (!rootDirectoryFile.exists()) {
            rootDirectoryFile.mkdirs();
        }
        File appRootDirectoryFile = new File(appRootDirectory);
        if (!appRootDirectoryFile.exists()) {
            boolean created = appRootDirectoryFile.mkdirs();
            Log.i(TAG, "createBaseDirectory: appRootDirectoryFile " + created);
        }
        File infosDirectoryFile = new File(infosDirectory);
        if (!infosDirectoryFile.exists()) {
            boolean created = infosDirectoryFile.mkdirs();
            Log.i(TAG, "createBaseDirectory: infosDirectoryFile " + created);
        }
        File modelDirectoryFile = new File(modelDirectory);
        if (!modelDirectoryFile.exists()) {
            boolean created = modelDirectoryFile.mkdirs();
            Log.i(TAG, "createBaseDirectory: modelDirectoryFile " + created);
        }
        File fontDirectoryFile = new File(fontDirectory);
        if (!fontDirectoryFile.exists()) {
            boolean created = fontDirectoryFile.mkdirs();
            Log.i(TAG, "createBaseDirectory: fontDirectoryFile " + created);
        }
        Log.i(TAG, "createBaseDirectory: end");
    }

    /**
     * A null argument, a missing source or a directory source returns false. When the destination
     * is an existing directory the copy lands inside it under the source's name, so /a/b.txt into
     * /c gives /c/b.txt; otherwise destinationFile is the target path. The defaults then overwrite
     * any existing target and close the source stream.
     */
    public static boolean copyFile(File sourceFile, File destinationFile) {
        if (sourceFile == null || destinationFile == null) {
            return false;
        }
        if (!sourceFile.exists()) {
            return false;
        }
        if (sourceFile.isDirectory()) {
            return false;
        }
        if (destinationFile.isDirectory()) {
            if (!destinationFile.exists()) {
                if (!destinationFile.mkdirs()) {
                    return false;
                }
            }
            destinationFile = new File(destinationFile, sourceFile.getName());
        }
        return writeStreamToFile(openFileStream(sourceFile.getAbsolutePath()),
                destinationFile.getAbsolutePath());
    }

    public static boolean writeStreamToFile(InputStream input, String outputFilePath) {
        return writeStreamToFile(input, outputFilePath, true, true);
    }

    public static boolean writeStreamToFile(
            InputStream input, String outputFilePath, boolean isOverWrite, boolean closeInputStream) {
        // Writes from the start of the file instead of appending.
        return writeStreamToFile(input, outputFilePath, false, isOverWrite, closeInputStream);
    }

    /**
     * The returns before the copy loop for a directory path, or true for an existing file with
     * isOverWrite false, leave the input open even when closeInputStream is set.
     */
    public static boolean writeStreamToFile(
            InputStream input,
            String outputFilePath,
            boolean isOutputFileAppend,
            boolean isOverWrite,
            boolean closeInputStream) {
        // Checked before any file work, so nothing is created for a null stream or blank path.
        if (input == null || TextUtils.isEmpty(outputFilePath)) {
            Log.i(TAG, "InputStream is null or path is (null or empty)");
            return false;
        }
        File file = new File(outputFilePath);
        if (file.isDirectory()) {
            Log.i(TAG, "path is directory");
            return false;
        }
        // With overwrite the old file is deleted and recreated below; if the delete fails,
        // createNewFile returns false and the call fails instead of writing into the old file.
        if (file.exists()) {
            if (isOverWrite) {
                file.delete();
            } else {
                return true;
            }
        } else {
            File parentFile = file.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                Log.i(TAG, "path's parent not exists");
                if (closeInputStream) {
                    CloseUtils.closeQuietly(input);
                }
                return false;
            }
        }
        try {
            // createNewFile returns false when something already sits at the path, which also
            // catches a failed delete above.
            if (!file.createNewFile()) {
                Log.i(TAG, "file(path) create new file error");
                if (closeInputStream) {
                    CloseUtils.closeQuietly(input);
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "IOException");
            if (closeInputStream) {
                CloseUtils.closeQuietly(input);
            }
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFilePath, isOutputFileAppend);
            // Copies in 4096-byte chunks until read returns -1, so any stream length uses constant
            // memory.
            byte[] buffer = new byte[4096];
            while (true) {
                int len = input.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "FileNotFoundException");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "IOException");
            return false;
        } finally {
            // The output is closed even after an exception, the input only when closeInputStream
            // is set; close errors are printed and do not change the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (closeInputStream && input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeStringToFile(String content, String filePath) {
        return writeStringToFile(content, filePath, true);
    }

    /**
     * Null or empty content returns false without touching the file. String.getBytes() uses the
     * platform default charset, which on Android is UTF-8.
     */
    public static boolean writeStringToFile(String content, String filePath, boolean isOverWrite) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return writeBytesToFile(content.getBytes(), filePath, isOverWrite);
    }

    /**
     * A count of -1, or one larger than the array, becomes bytes.length, but pos is not adjusted,
     * so pos plus count must stay within the array: with 10 bytes, pos 4 and count -1, count
     * becomes 10 and write throws IndexOutOfBoundsException, which is not among the caught
     * exceptions.
     */
    public static boolean writeBytesToFile(
            byte[] bytes, int pos, int count, String path, boolean isOverWrite, boolean isAppend) {
        if (bytes == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            Log.i(TAG, "path is directory");
            return false;
        }
        // With isOverWrite true a failed delete returns false. With it false the existing file is
        // kept, and the FileOutputStream below appends to it when isAppend is true or truncates it
        // first when isAppend is false.
        if (file.exists()) {
            if (isOverWrite && !file.delete()) {
                return false;
            }
        } else {
            File parentFile = file.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }
        }
        if (count == -1 || count > bytes.length) {
            count = bytes.length;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, isAppend);
            outputStream.write(bytes, pos, count);
            outputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "FileNotFoundException");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "IOException");
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeBytesToFile(byte[] bytes, String path, boolean isOverWrite) {
        return writeBytesToFile(bytes, 0, -1, path, isOverWrite, false);
    }

    /**
     * Null input returns null, and a null or blank charset name falls back to UTF-8. An
     * IOException stops reading and returns the text gathered so far, not null; an unknown charset
     * name throws UnsupportedEncodingException, an IOException, before any read, so the result is
     * an empty string.
     */
    public static String readText(
            InputStream in, String charsetName, boolean closeInputStream, boolean readByLine) {
        String line;
        if (in == null) {
            Log.i(TAG, "InputStream is null");
            Log.i(TAG, "StringBuffer is null");
            return null;
        }

        if (charsetName == null || charsetName.trim().equals("")) {
            charsetName = "UTF-8";
        }

        StringBuffer stringBuffer = new StringBuffer();

        try {
            // Line mode drops every line terminator, so a, newline, b comes back as ab. After a
            // full read, closing the BufferedReader also closes the wrapped stream, whatever
            // closeInputStream says.
            if (readByLine) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, charsetName));
                if (reader != null) {
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    reader.close();
                }
            } else {
                // Decoded as one stream, so a character split between two chunks stays whole.
                InputStreamReader reader = new InputStreamReader(in, charsetName);
                char[] b = new char[4096];
                while (true) {
                    int n = reader.read(b, 0, b.length);
                    if (n == -1) {
                        break;
                    }
                    stringBuffer.append(b, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "IOException");
        } finally {
            if (closeInputStream && in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (stringBuffer == null) {
            Log.i(TAG, "StringBuffer is null");
            return null;
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when openFileStream cannot open the path.
     */
    public static String readFileText(String path) {
        return readString(openFileStream(path));
    }

    public static boolean copyRecursively(String sourcePath, String destinationPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath)) {
            return false;
        }
        return copyRecursively(new File(sourcePath), new File(destinationPath));
    }

    /**
     * A regular file goes through copyFile. For a directory the destination is created if missing,
     * then each child is copied recursively to a same-named child of the destination; all children
     * are tried even after a failure, and the result is true only if every one succeeded, so three
     * children with two copied gives false. A source that exists but is neither file nor directory
     * returns false.
     */
    public static boolean copyRecursively(File sourceFile, File destinationFile) {
        int i = 0;
        int successNum;
        int fileNum;
        if (sourceFile == null || destinationFile == null) {
            return false;
        }
        if (!sourceFile.exists()) {
            return false;
        }

        if (!sourceFile.isDirectory()) {
            if (sourceFile.isFile()) {
                return copyFile(sourceFile, destinationFile);
            }
        } else {
            if (!destinationFile.exists()) {
                if (!destinationFile.mkdirs()) {
                    return false;
                }
            }
            // listFiles returns null on an I/O error; both counts are then zero, so the directory
            // still reports true.
            File[] files = sourceFile.listFiles();
            if (files != null) {
                int totalNum = files.length;
                successNum = 0;
                for (i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (copyRecursively(file, new File(destinationFile, file.getName()))) {
                        successNum++;
                    }
                }
                fileNum = totalNum;
            } else {
                successNum = 0;
                fileNum = 0;
            }
            if (successNum == fileNum) {
                return true;
            }
        }

        return false;
    }


    /**
     * File's constructor throws NullPointerException for a null path, so callers must pass a
     * non-null string.
     */
    public static boolean fileExists(String filePath) {
        return (new File(filePath)).exists();
    }

    /**
     * Returns false whenever external storage is not mounted, whatever the path; otherwise it only
     * checks that a file or directory exists there.
     */
    public static boolean isExternalFileExists(String filePath) {
        if (filePath == null) {
            return false;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File file = new File(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the text after the last forward slash, so a/b/c.txt gives c.txt and a/b/ gives an
     * empty string.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int pos = path.lastIndexOf("/");
        if (pos != -1) {
            path = path.substring(pos + 1, path.length());
        }
        return path;
    }

    /**
     * Gives the same result as getFileName for every input, including null and empty.
     */
    public static String getFileNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int pos = path.lastIndexOf("/");
        if (pos != -1) {
            return path.substring(pos + 1);
        }
        return path;
    }

    /**
     * Returns the text after the last dot only when that dot follows the last slash: a/b.tar.gz
     * gives gz, dir.v1/file gives an empty string, and a trailing dot gives an empty string. Null
     * or empty input comes back unchanged.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int slashPos = path.lastIndexOf("/");
        int dotPos = path.lastIndexOf(".");
        if (dotPos == -1 || slashPos >= dotPos) {
            return "";
        }
        return path.substring(dotPos + 1);
    }
}
