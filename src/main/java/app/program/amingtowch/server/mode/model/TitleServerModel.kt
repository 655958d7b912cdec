/*
 * Gson target for a JSON object whose rendered field becomes the mod's title.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class TitleServerModel(@SerializedName("rendered") val title:String)
