package app.dispatch

import app.coroutines.Delay
import app.coroutines.MainDispatcher

/**
 * Joins main-thread dispatching with delay support, which subclasses must implement.
 */
abstract class BaseDispatcher : MainDispatcher(), Delay
