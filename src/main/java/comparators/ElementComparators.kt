/*
 * Orders optimizable elements by size, largest first, for sorting lists.
 */
package comparators

import app.elements.OptimizableElement

object ElementComparators {
    /** Largest first. */
    val bySize: Comparator<OptimizableElement> = compareByDescending { it.size }
}
