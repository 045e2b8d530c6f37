/*
 * Gates java.io and NIO file operations made for the com.flurry package. Every method first logs a
 * debug line carrying its own signature, then asks FilesBridge.isFilesEnabled about that package
 * name. When the check passes, the call goes unchanged to the real File, stream or channel. When
 * it fails, query methods return a neutral value (false, 0, an empty string or an empty array),
 * and stream methods throw FileNotFoundException or IOException. The class keeps no state besides
 * the package constant, so the gate is checked again on every call, including each read or write
 * on a stream opened earlier.
 */
package com.safedk.android.internal.partials;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FlurryAnalyticsFilesBridge {
    /**
     * Package name passed to every FilesBridge.isFilesEnabled check and to CreativeInfoManager.a.
     * Changing it changes which gate setting applies to all methods here.
     */
    private static final String FLURRY_ANALYTICS_PACKAGE_NAME = "com.flurry";

    public static boolean fileDelete(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileDelete(Ljava/io/File;)Z");

        // A false result means either the gate is off or File.delete failed (missing file,
        // non-empty directory), and callers cannot tell the two apart.
        if (FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.delete();
        }

        return false;
    }

    public static boolean fileExists(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            // When the gate is off the file is reported as absent, so caller code that checks
            // existence before reading takes its not-found path.
            return targetInstance.exists();
        }

        return false;
    }

    public static String fileGetName(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.getName();
        }

        // The refused path returns a new empty String rather than null, so callers can use string
        // methods on the result without a null check.
        return new String();
    }

    public static String fileGetPath(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.getPath();
        }

        return new String();
    }

    public static long fileLength(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileLength(Ljava/io/File;)J");
        if (FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.length();
        }

        // File.length also returns 0 for a missing file, so a refused call looks the same as an
        // absent or empty file.
        return 0;
    }

    public static String[] fileList(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileList(Ljava/io/File;)[Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)){
            // File.list returns null when the target is not a directory or cannot be read, while
            // the refused path returns an empty array, so callers must handle both results.
            return targetInstance.list();
        }
        return new String[0];
    }

    public static String[] fileList(File targetInstance, FilenameFilter filter) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileList(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            // The filter is applied only when the gate allows the call; when refused it is never
            // invoked.
            return targetInstance.list(filter);
        }
        return new String[0];
    }

    public static boolean fileMkdirs(File targetInstance) {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            return targetInstance.mkdirs();
        }
        return false;
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException{
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // The gate is checked before the FileOutputStream is built, so on refusal no file is
        // created or truncated.
        if(!FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

       FileOutputStream os = new FileOutputStream(file);

        // The caller receives whatever CreativeInfoManager.a returns for the package, the file
        // path and the raw stream, which need not be the FileOutputStream created above.
        return CreativeInfoManager.a(FLURRY_ANALYTICS_PACKAGE_NAME, file.getPath(), os);
    }

    public static void fileOutputStreamWrite(FileOutputStream targetInstance, byte[] bytes) throws IOException{
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        // A stream opened while the gate was on still throws a message-less IOException here once
        // the gate is off. On success all bytes.length bytes are written.
        if(!FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            throw new IOException();
        }

        targetInstance.write(bytes);
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if(!FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }

        // Unlike fileOutputStreamCtor, the input stream is returned as created, without passing
        // through CreativeInfoManager.a.
        return new FileInputStream(file);
    }

    public static int fileInputStreamRead(FileInputStream targetInstance, byte[] bytes) throws IOException{
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");
        if(!FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            throw new IOException();
        }

        // Returns the number of bytes read, or -1 at end of file, as FileInputStream.read does.
        return targetInstance.read(bytes);
    }

    /**
     * Limited to API 26 and above. It reads into the buffer starting at its position and returns
     * the bytes read, or -1 at end of stream.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static int fileChannelRead(FileChannel targetInstance, ByteBuffer bytes) throws IOException{
        Logger.d("FlurryAnalyticsFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FlurryAnalyticsFilesBridge;->fileChannelRead(Ljava/nio/channels/FileChannel;Ljava/nio/ByteBuffer;)I");
        if(!FilesBridge.isFilesEnabled(FLURRY_ANALYTICS_PACKAGE_NAME)) {
            throw new IOException();
        }

        return targetInstance.read(bytes);
    }
}
