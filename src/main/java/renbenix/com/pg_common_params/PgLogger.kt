/*
 * Logs at debug or info level under one fixed tag. The pieces are joined with no separator, and a
 * null piece prints as null.
 */
package renbenix.com.pg_common_params

import android.util.Log

/**
 * Writes the strings it is given, joined, to Android's log.
 */
object PgLogger {
    private const val TAG = "PGSDK"

    fun debug(vararg messages: String?) {
        Log.d(TAG, messages.joinToString(""))
    }

    fun info(vararg messages: String?) {
        Log.i(TAG, messages.joinToString(""))
    }
}
