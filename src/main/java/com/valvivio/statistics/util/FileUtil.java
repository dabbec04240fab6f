/*
 * Reads and writes small whole-text files for the statistics cache. Writing resolves the path,
 * creates any missing parent directories and the file, then replaces its contents. It reports
 * success as a boolean and prints I/O errors instead of throwing them. Reading joins the file's
 * lines with the system line separator and returns null when the file is absent or the read fails.
 */
package com.valvivio.statistics.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

final class FileUtil {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    static boolean writeFile(String filePath, String content) {
        // append false means any existing contents are replaced, not extended.
        return writeFile(toFile(filePath), content, false);
    }

    private static boolean writeFile(File file, String content, boolean append) {
        boolean ret = false;
        // A blank path becomes a null file; that case, or null content, returns false without
        // touching disk.
        if (file != null && content != null) {
            // ensureFile fails when the path is an existing directory or creation fails, and then
            // nothing is written.
            if (ensureFile(file)) {
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(file, append));
                    bw.write(content);
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(bw);
                }
            }
        }
        return ret;
    }

    static String readFile(File file, String charsetName) {
        String fileContent = null;
        if (exists(file)) {
            BufferedReader reader = null;
            try {
                StringBuilder sb = new StringBuilder();
                // A blank or null charset falls back to the platform default encoding.
                if (isBlank(charsetName)) {
                    reader = new BufferedReader(new InputStreamReader(new
                            FileInputStream(file)));
                } else {
                    reader = new BufferedReader(new InputStreamReader(new
                            FileInputStream(file), charsetName));
                }
                // The separator goes only between lines, so a trailing line break is lost:
                // "a\nb\n" reads back as "a", separator, "b". An empty file gives "".
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                    while ((line = reader.readLine()) != null) {
                        sb.append(LINE_SEPARATOR).append(line);
                    }
                }
                fileContent = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return fileContent;
    }

    private static File toFile(String path) {
        return isBlank(path) ? null : new File(path);
    }

    private static boolean exists(File file) {
        return file != null && file.exists();
    }

    private static boolean ensureFile(File file) {
        boolean ret = false;
        if (file != null) {
            if (file.exists()) {
                // An existing path counts only if it is a regular file.
                ret = file.isFile();
            } else {
                if (ensureDir(file.getParentFile())) {
                    try {
                        // createNewFile returns false if the file appeared since the exists check.
                        ret = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private static boolean isBlank(String content) {
        boolean ret = true;
        if (content != null) {
            int len = content.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isWhitespace(content.charAt(i))) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    private static boolean ensureDir(File dir) {
        // Succeeds for an existing directory or one mkdirs creates; an existing non-directory
        // fails.
        return dir != null &&
                (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Close errors are printed, not thrown, so an exception from the try block is not replaced by
     * one from a finally block.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
