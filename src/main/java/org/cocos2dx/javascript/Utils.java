/*
 * Whole-file and stream helpers. They read a path or stream fully as UTF-8 text, write text as the
 * whole content of a file in a folder that is made when missing, and delete a folder tree.
 * HttpUtil reads its response bodies through readText.
 */
package org.cocos2dx.javascript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
    /**
     * Returns the whole text of the file. Throws when it is missing or can't be read.
     */
    public static String readFileFromSdCard(String path) throws IOException {
        return readText(new FileInputStream(path));
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readText(InputStream stream) throws IOException {
        // try-with-resources closes the caller's stream even when a read throws.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /**
     * Writes text as the whole content of dir/name, making dir when it is missing.
     */
    public static void writeFileToSdCard(String dir, String name, String text) {
        // The result of mkdirs is ignored. If the folder cannot be made, opening the file below
        // fails and lands in the catch.
        new File(dir).mkdirs();
        // FileOutputStream replaces any existing content. A failure is printed, not thrown, so the
        // caller is not told that the write failed.
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        // listFiles returns null for a plain file or a missing path, so a file is simply deleted
        // and a missing path is left as it is.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getAbsolutePath());
            }
        }
        // Children are removed first because File.delete does not remove a folder that still has
        // entries.
        dir.delete();
    }
}
