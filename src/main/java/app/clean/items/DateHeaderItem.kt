package app.clean.items

import app.adapter.ElementItem
import java.util.Date

/**
 * Header row above the images of one day (or one group of duplicates). An empty title shows the
 * date instead.
 */
data class DateHeaderItem(
    override val id: Int,
    val title: String,
    val date: Date,
) : ElementItem
