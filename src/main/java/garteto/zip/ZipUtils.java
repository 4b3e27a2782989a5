/*
 * Extracts a zip archive into a directory, either every entry or only the entries whose name
 * contains a given substring. Both public paths funnel into unzipEntries, which walks the entries
 * in archive order and hands each to extractEntry. The first entry that fails stops the walk, and
 * the files gathered so far are returned. Each target path is checked to resolve inside the
 * destination.
 */
package garteto.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    public static List<File> unzip(final String zipFilePath, final String destDirPath) throws IOException {
        return unzipMatching(zipFilePath, destDirPath, null);
    }

    public static List<File> unzipMatching(final String zipFilePath, final String destDirPath, final String nameMatch) throws IOException {
        return unzipEntries(toFile(zipFilePath), toFile(destDirPath), nameMatch);
    }

    /**
     * True for null, empty or all-whitespace strings; a blank nameMatch means no filtering.
     */
    private static boolean isBlank(final String str) {
        if (str == null) {
            return true;
        }
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static File toFile(final String filePath) {
        if (isBlank(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    /**
     * An existing path counts only if it is a directory; a regular file at that path makes this
     * fail.
     */
    private static boolean ensureDir(final File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * An existing regular file is accepted as is and later overwritten, while a directory there
     * fails; missing parents are created first.
     */
    private static boolean ensureFile(final File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        final File parent = file.getParentFile();
        if (!ensureDir(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<File> unzipEntries(File zipFile, File destDir, String nameMatch) throws IOException {
        // A blank zip or destination path arrives here as null and yields null instead of an
        // exception; a missing or unreadable archive throws from the ZipFile constructor.
        if (zipFile != null && destDir != null) {
            List<File> files = new ArrayList<>();
            ZipFile zip = new ZipFile(zipFile);
            try {
                Enumeration<? extends ZipEntry> entriesEnum = zip.entries();
                if (isBlank(nameMatch)) {
                    while (entriesEnum.hasMoreElements()) {
                        ZipEntry srcFile = entriesEnum.nextElement();
                        if (!extractEntry(destDir, files, zip, srcFile, srcFile.getName())) {
                            break;
                        }
                    }
                } else {
                    while (entriesEnum.hasMoreElements()) {
                        ZipEntry srcFile = entriesEnum.nextElement();
                        String relativePath = srcFile.getName();
                        // Entries whose name lacks the substring are skipped without stopping the
                        // loop; only a failed extraction breaks it.
                        if (relativePath.contains(nameMatch) && !extractEntry(destDir, files, zip, srcFile, relativePath)) {
                            break;
                        }
                    }
                }
                return files;
            } finally {
                CloseUtils.closeQuietly(zip);
            }
        } else {
            return null;
        }
    }

    private static boolean extractEntry(File destDir, List<File> files, ZipFile zip, ZipEntry srcFile, String relativePath) throws IOException {
        File destFile = new File(destDir + File.separator + relativePath);
        // reject entries that would be written outside the destination directory
        String destDirPath = destDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();
        // Entry names come from the archive and may contain ../ segments, so the canonical forms
        // are compared; e.g. with destination /data/out, entry ../x resolves to /data/x and is
        // rejected. The appended separator stops a sibling such as /data/out2 from passing the
        // prefix test.
        if (!destFilePath.equals(destDirPath) && !destFilePath.startsWith(destDirPath + File.separator)) {
            return false;
        }
        // The file is added before it is created, so an entry whose directory or file cannot be
        // created still appears in the returned list even though the walk stops there.
        files.add(destFile);
        if (srcFile.isDirectory()) {
            if (!ensureDir(destFile)) {
                return false;
            }
        } else {
            if (!ensureFile(destFile)) {
                return false;
            }
            BufferedInputStream buf = null;
            BufferedOutputStream bos = null;
            try {
                buf = new BufferedInputStream(zip.getInputStream(srcFile));
                bos = new BufferedOutputStream(new FileOutputStream(destFile));
                byte[] buffer = new byte[8192];
                while (true) {
                    int len = buf.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buffer, 0, len);
                }
                // Closed here so that a failing final flush is thrown, not dropped as below.
                bos.close();
            } finally {
                CloseUtils.closeQuietly(buf,bos);
            }
        }
        return true;
    }

}
