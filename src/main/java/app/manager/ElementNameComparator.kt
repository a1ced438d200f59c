package app.manager

import app.elements.OptimizableElement

/**
 * App manager order by app name, A to Z, ignoring case; elements without a name come first.
 */
object ElementNameComparator : Comparator<OptimizableElement> {
    override fun compare(o1: OptimizableElement, o2: OptimizableElement): Int =
        (o1.title ?: "").compareTo(o2.title ?: "", ignoreCase = true)
}
