package app.fenlarel

import logging.DebugLog

/** The debug log of this package: a logging.DebugLog tree for the tag. */
fun debugLog(tag: String): DebugLog.Tree = DebugLog.tag(tag)
