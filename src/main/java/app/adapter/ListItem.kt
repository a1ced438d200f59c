package app.adapter

/**
 * A row the user can tap or check (file, image, size element). Adapters hand it back to their
 * ItemListener.
 */
interface ListItem
