/*
 * Gates file-system calls made for the net.hockeyapp.android package. Every method logs its own
 * signature through Logger.d. Every method except printWriterCtor then asks
 * FilesBridge.isFilesEnabled about that package before touching the file system. Allowed calls go
 * straight to File, Context, FileReader, FileWriter or the stream classes. Refused calls yield
 * false, 0, an empty string or an empty array, or they throw FileNotFoundException or IOException,
 * depending on the return type. Only the one-argument fileOutputStreamCtor routes the new stream
 * through CreativeInfoManager.a; the append overload returns the plain stream. With no fields
 * besides the package constant, the gate is evaluated again on every call.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class HockeyAppFilesBridge {
    /**
     * Package name used for every FilesBridge.isFilesEnabled check here and for the
     * CreativeInfoManager.a call in the one-argument output constructor.
     */
    private static final String HOCKEYAPP_ANALYTICS_PACKAGE_NAME = "net.hockeyapp.android";

    public static File fileCreateTempFile(String prefix, String suffix, File directory) throws IOException {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");

        // File.createTempFile requires a prefix of at least three characters; for example, "ab"
        // throws IllegalArgumentException. A null suffix becomes ".tmp", and a null directory
        // means the default temporary directory.
        if (FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            return File.createTempFile(prefix, suffix, directory);
        }

        // Refusal throws a message-less IOException instead of returning null, so the caller's
        // existing IOException handling covers it.
        throw new IOException();
    }

    public static boolean fileDelete(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileDelete(Ljava/io/File;)Z");

        // False covers both a refused call and a failed File.delete (missing file or non-empty
        // directory), and the result does not distinguish them.
        if (FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.delete();
        }

        return false;
    }

    public static boolean fileExists(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // On refusal every file is reported as missing, whatever is actually on disk.
            return targetInstance.exists();
        }

        return false;
    }

    public static String fileGetName(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");

        if (FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.getName();
        }

        // The refused path gives a new empty String, not null.
        return new String();
    }

    public static long fileLength(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileLength(Ljava/io/File;)J");

        if (FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // A refused call returns 0, which File.length also returns for a file that does not
            // exist.
            return targetInstance.length();
        }

        return 0;
    }

    public static String[] fileList(File targetInstance, FilenameFilter filter) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileList(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // File.list can return null for a non-directory or an unreadable one, while the
            // refused path gives an empty array, so callers must handle both.
            return targetInstance.list(filter);
        }
        return new String[0];
    }

    public static File[] fileListFiles(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // File.listFiles returns null when the target is not a directory or an I/O error
            // occurs. Only the enabled path can produce null; the refused path returns an empty
            // File array.
            return targetInstance.listFiles();
        }
        return new File[0];
    }

    public static File[] fileListFiles(File targetInstance, FilenameFilter filter) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // The filter runs only on the enabled path; a refused call never invokes it.
            return targetInstance.listFiles(filter);
        }
        return new File[0];
    }

    public static boolean fileMkdirs(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // File.mkdirs also returns false when the directory already exists, so false does not
            // by itself mean the gate refused.
            return targetInstance.mkdirs();
        }
        return false;
    }

    public static FileReader fileReaderCtor(File file) throws FileNotFoundException {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileReaderCtor(Ljava/io/File;)Ljava/io/FileReader;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

        // When allowed, a missing file still raises FileNotFoundException from FileReader, the
        // same exception type as a refusal.
        return new FileReader(file);
    }

    public static FileWriter fileWriterCtor(File file) throws IOException {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileWriterCtor(Ljava/io/File;)Ljava/io/FileWriter;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // FileWriter's constructor declares IOException, so refusal throws IOException rather
            // than FileNotFoundException. When allowed, the file is created or truncated.
            throw new IOException();
        }

        return new FileWriter(file);
    }

    public static PrintWriter printWriterCtor(Writer wr) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;");
        // No isFilesEnabled check is made, so this always returns a PrintWriter over wr, whatever
        // the gate state.
        return new PrintWriter(wr);
    }

    public static boolean fileMkdir(File targetInstance) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileMkdir(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // File.mkdir creates only the last path element and returns false if a parent is
            // missing, unlike fileMkdirs, which creates the whole chain.
            return targetInstance.mkdir();
        }
        return false;
    }

    public static FileInputStream contextOpenFileInput(Context targetInstance, String name) throws FileNotFoundException {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

        // Context.openFileInput resolves name inside the app's private files directory; a name
        // containing a path separator throws IllegalArgumentException.
        return targetInstance.openFileInput(name);
    }

    public static boolean contextDeleteFile(Context targetInstance, String name) {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->contextDeleteFile(Landroid/content/Context;Ljava/lang/String;)Z");
        if(FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // Context.deleteFile returns false when no such file exists, so false here covers both
            // a refusal and an absent file.
            return targetInstance.deleteFile(name);
        }

        return false;
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException{
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // The gate is checked before construction, so a refused call leaves any existing file
            // untouched instead of truncating it.
            throw new FileNotFoundException();
        }

         FileOutputStream os = new FileOutputStream(file);

        // The caller gets the stream CreativeInfoManager.a returns for this package, path and raw
        // stream, which need not be the object created above.
        return CreativeInfoManager.a(HOCKEYAPP_ANALYTICS_PACKAGE_NAME, file.getPath(), os);
    }

    public static FileOutputStream fileOutputStreamCtor(File file, boolean append) throws FileNotFoundException{
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

       // With append true, writes go to the end of the existing file. This overload returns the
       // raw stream without calling CreativeInfoManager.a.
       return new FileOutputStream(file, append);
    }

    public static void fileOutputStreamWrite(FileOutputStream targetInstance, byte[] bytes) throws IOException{
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            // The gate is checked on each write, so a stream opened while enabled fails here if
            // the gate has since been turned off.
            throw new IOException();
        }

        targetInstance.write(bytes);
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

        // The stream is returned as created; it does not pass through CreativeInfoManager.a.
        return new FileInputStream(file);
    }

    public static int fileInputStreamRead(FileInputStream targetInstance, byte[] bytes) throws IOException{
        Logger.d("HockeyAppFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HockeyAppFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");
        if(!FilesBridge.isFilesEnabled(HOCKEYAPP_ANALYTICS_PACKAGE_NAME)) {
            throw new IOException();
        }

        // Returns the count of bytes read, or -1 at end of file, as FileInputStream.read does.
        return targetInstance.read(bytes);
    }

}
