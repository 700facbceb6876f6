/*
 * Stores one boolean per permission name in a private preferences file, set to true once a request
 * has been made, so a permission never requested reads false. apply writes to disk in the
 * background, but a read right after it in the same process already sees the new value.
 */
package renbenix.com.pg_common_params

import android.Manifest
import android.app.Activity
import android.content.Context

/**
 * Remembers in the app's SharedPreferences which permissions the app has asked for, so that the
 * answer outlives a restart.
 */
object PermissionStatusHelper {
    private const val PREFERENCES = "pg_permission_status"

    fun hasRequestedCamera(activity: Activity) = hasRequested(activity, Manifest.permission.CAMERA)

    fun hasRequestedStorage(activity: Activity) = hasRequested(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun setRequested(activity: Activity, permission: String) {
        preferences(activity).edit().putBoolean(permission, true).apply()
    }

    private fun hasRequested(activity: Activity, permission: String): Boolean {
        return preferences(activity).getBoolean(permission, false)
    }

    private fun preferences(activity: Activity) = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
