/*
 * Gson target for one mod record, nesting a title object, a content object and a meta_box with its
 * download files, keyed by id.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class ModServerModel(
    @SerializedName("id") val id : Int,
    @SerializedName("title") val titleServerModel: TitleServerModel,
    @SerializedName("content") val contentServerModel : ContentServerModel,
    @SerializedName("meta_box") val metaBox: MetaBox
)
