package app.adapter

/**
 * The junk cleaner's name for a checkable row; the same thing as ListItem.
 */
typealias CheckableItem = ListItem
