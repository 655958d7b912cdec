/*
 * Gson wrapper that maps a meta_box object's download_files array to a list of file models.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class MetaBox(@SerializedName("download_files") val files:List<FileServerModel>)
