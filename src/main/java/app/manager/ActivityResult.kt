/*
 * Holds one activity result: its result code and the intent it returned, if any.
 */
package app.manager

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)
