/*
 * A list element carrying a nullable id and a title to display.
 */
package app.filegroup

import app.adapter.ElementItem

data class FileGroupHeader(override val id: Int?, val title: String) : ElementItem
