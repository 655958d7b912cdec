/*
 * Performs one blocking HTTP GET of the WordPress REST posts endpoint on the calling thread, which
 * is why it is a Callable for the caller to schedule. Gson parses the JSON array into
 * ModServerModel objects, and each one is mapped to a ModItem. The list is both stored in
 * ModStorage.mods and returned, and any failure is thrown instead.
 */
package loader

import app.program.amingtowch.server.mode.model.ModServerModel
import com.google.gson.Gson
import items.ModItem
import storage.ModStorage
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * Fetches the posts with the given comma-separated ids from the mods server and keeps them in
 * ModStorage for the install dialog.
 */
class ModsRequest(private val ids: String) : Callable<List<ModItem>> {

    companion object {
        /** The mods server's address: the stand-in in stubs/ on this machine. */
        const val SERVER_URL = "http://localhost:8089"
    }

    override fun call(): List<ModItem> {
        // ids goes in unencoded, so "1,2,3" asks for .../posts?include=1,2,3.
        val connection = URL("$SERVER_URL/wp-json/wp/v2/posts?include=$ids").openConnection() as HttpURLConnection
        try {
            // Any status but 200 ends in an IOException, so ModStorage.mods keeps its earlier
            // list.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            val posts = InputStreamReader(connection.inputStream, Charsets.UTF_8).use {
                // Gson returns null for an empty body, which the elvis below turns into an
                // IOException as well.
                Gson().fromJson(it, Array<ModServerModel>::class.java)
            } ?: throw IOException("empty answer")
            // The rows follow the server's order, not the order of ids; CatalogTest expects 1, 2,
            // 3.
            val mods = posts.map {
                ModItem(it.id, it.titleServerModel.title, it.contentServerModel.description, it.metaBox.files)
            }
            ModStorage.mods = mods
            return mods
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            connection.disconnect()
        }
    }
}
