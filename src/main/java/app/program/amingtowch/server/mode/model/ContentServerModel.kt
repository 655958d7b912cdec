package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The description text is markup, under the same "rendered" tag as TitleServerModel.
 */
class ContentServerModel(@b_2("rendered") val description:String)
