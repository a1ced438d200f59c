/*
 * Two result codes; postResult sends the ordinal, so canceled is 0 and ok is 1.
 */
package app.livedata

enum class ResultCode {
    RESULT_CANCELED, RESULT_OK
}
