package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Title and content are nested objects, each holding its text under "rendered".
 */
class ModServerModel(
    @b_2("id") val id : Int,
    @b_2("title") val titleServerModel: TitleServerModel,
    @b_2("content") val contentServerModel : ContentServerModel,
    @b_2("meta_box") val metaBox: MetaBox
)
