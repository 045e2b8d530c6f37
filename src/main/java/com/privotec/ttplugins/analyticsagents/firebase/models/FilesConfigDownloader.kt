/*
 * Fetches the file named in a feature's metadata, keeps it in the app's files directory under its
 * md5, and returns a copy of the feature JSON with that file's content as its parameters. The md5
 * last stored for each url in TTPLocalStorage decides whether to download again. The work runs on
 * Dispatchers.IO. Any thrown error, a wrong md5 or a non-200 answer included, is logged and
 * returned as a failed Result.
 */
package com.privotec.ttplugins.analyticsagents.firebase.models

import android.content.Context
import android.util.Log
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.common.httpconnector.TTPHttpConnectorFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.security.MessageDigest

object FilesConfigDownloader {
    const val FILE_MD5 = "file_md5"
    const val FILE_URL = "file_url"
    private const val TAG = "FilesConfigDownloader"
    private const val FILES_DIR = "ttp_remote_config_files"
    private const val STORED_MD5_KEY = "remoteConfigFileMd5:"

    /**
     * The feature's JSON with the content of the file its metadata names (a JSON object) as its
     * parameters. The file is kept under its md5, so it is downloaded again only when the md5
     * changes; a failed download or a content of another md5 is a failure.
     */
    suspend fun downloadFeatureFiles(
        fileData: JSONObject,
        context: Context,
        localStorage: TTPLocalStorage,
        httpConnectorFactory: TTPHttpConnectorFactory
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        runCatching {
            val metadata = fileData.getJSONObject(FeatureConfig.CONFIG_KEY_META_DATA)
            val url = metadata.getString(FILE_URL)
            val md5 = metadata.getString(FILE_MD5)
            val dir = File(context.filesDir, FILES_DIR)
            val file = File(dir, md5)
            val storedMd5 = localStorage.getString(STORED_MD5_KEY + url)
            // Downloads when no md5 was stored for the url (null), when the stored one differs, or
            // when the file is gone.
            if (storedMd5 != md5 || !file.exists()) {
                Log.d(TAG, "downloading $url")
                val content = download(url, httpConnectorFactory)
                // Lower-case hex, 32 characters for the 16-byte digest, compared with the
                // metadata's md5 ignoring case.
                val contentMd5 = MessageDigest.getInstance("MD5").digest(content).joinToString("") { "%02x".format(it) }
                check(contentMd5.equals(md5, ignoreCase = true)) { "md5 of $url is $contentMd5, not $md5" }
                dir.mkdirs()
                file.writeBytes(content)
                storedMd5?.let { File(dir, it).delete() }
                // Stored last, so if any earlier step fails the old md5 stays and the next call
                // downloads again.
                localStorage.setString(STORED_MD5_KEY + url, md5)
            }
            // A copy made through toString, so fileData is left untouched; file content that is
            // not a JSON object fails here.
            JSONObject(fileData.toString()).put(FeatureConfig.PARAMETERS_KEY, JSONObject(file.readText()))
        }.onFailure { Log.e(TAG, "downloadFeatureFiles: failed", it) }
    }

    private fun download(url: String, httpConnectorFactory: TTPHttpConnectorFactory): ByteArray {
        val connection = httpConnectorFactory.createConnection(url)
        try {
            check(connection.responseCode == HttpURLConnection.HTTP_OK) { "$url answered ${connection.responseCode}" }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
