package app.program.amingtowch.server.mode.model

import m5.b_2

/**
 * The description text is markup, under the same "rendered" tag as TitleServerModel.
 */
class ContentServerModel(@b_2("rendered") val description:String)
