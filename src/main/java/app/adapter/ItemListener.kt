package app.adapter

/**
 * Callbacks of the mixed adapters. Every screen overrides only the ones it needs, so each has an
 * empty default body.
 */
interface ItemListener {
    /** A row was tapped. */
    fun onItemClick(item: ListItem) {}

    /** A row's checked state changed (file list: the clean button total follows). */
    fun onItemUpdated(item: ListItem) {}

    /** An image's checkbox changed. */
    fun onCheckBoxChanged(item: ListItem) {}

    /** A row asked to toggle its checked state. */
    fun onItemToggled(item: ListItem) {}

    /** A junk-cleaner row was tapped. */
    fun onElementClicked(element: CheckableItem) {}

    /** The checked total of a junk-cleaner list changed. */
    fun onSizeChanged(element: CheckableItem) {}
}
