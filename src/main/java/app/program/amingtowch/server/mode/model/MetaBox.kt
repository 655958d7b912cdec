package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Wraps the files under "download_files"; the list type itself is non-nullable.
 */
class MetaBox(@b_2("download_files") val files:List<FileServerModel>)
