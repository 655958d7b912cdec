package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * One downloadable file; its id tag is upper-case "ID", unlike ModServerModel's "id".
 */
class FileServerModel(
    @b_2("ID") val id : Int,
    @b_2("name") val name : String,
    @b_2("url") val url : String,
    @b_2("path") @JvmField val path : String
)
