/*
 * Stand-in for Blankj's AndroidUtilCode (com.blankj.utilcode.util.FileUtils): the callback that
 * the app's copy helpers ask before they replace an existing file.
 */
package com.blankj.utilcode.util;

public final class FileUtils {
    public interface OnReplaceListener {
        boolean onReplace();
    }
}
