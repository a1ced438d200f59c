package adlist

import app.adapter.ElementItem

/**
 * An ad row in a list of elements; in the image grid it spans all columns.
 */
data class AdItem(override val id: Int) : ElementItem
