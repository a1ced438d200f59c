/*
 * Iterates over an array from the first element to the last, and signals the end with
 * NoSuchElementException as the Iterator contract requires.
 */
package intrinsics

import java.util.NoSuchElementException

internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {

    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so index stays at array.size. For example, with 2 elements a
            // third call to next leaves index at 2.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
