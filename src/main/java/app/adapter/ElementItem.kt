package app.adapter

/**
 * Interface that is used by the raw data an item view in a dynamic list Adapter has
 * The id identifies the item when both lists are compared
 */
interface ElementItem {
    /**
     * Must stay stable across list updates. Null ids compare equal.
     */
    public val id: Int?
}
