/*
 * Gson target for a JSON object whose rendered field becomes the mod's description text.
 */
package app.program.amingtowch.server.mode.model

import com.google.gson.annotations.SerializedName

class ContentServerModel(@SerializedName("rendered") val description:String)
