package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Title text sits under "rendered", the same tag ContentServerModel uses.
 */
class TitleServerModel(@b_2("rendered") val title:String)
