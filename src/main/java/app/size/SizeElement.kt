package app.size

import app.adapter.ElementItem
import app.adapter.ListItem

/**
 * A junk cleaner row that carries only a title and a size in bytes (junk or useless files), with
 * the type telling which.
 */
data class SizeElement(
    override val id: Int,
    val title: String,
    val size: Long,
    val type: SizeType,
) : ElementItem, ListItem
