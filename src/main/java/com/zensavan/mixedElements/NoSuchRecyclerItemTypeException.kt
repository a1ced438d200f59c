/*
 * Unchecked exception with no message or cause, declaring only its type.
 */
package com.zensavan.mixedElements

class NoSuchRecyclerItemTypeException : RuntimeException()
