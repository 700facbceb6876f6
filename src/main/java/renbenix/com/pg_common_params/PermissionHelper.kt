/*
 * Checks and requests the CAMERA and WRITE_EXTERNAL_STORAGE permissions. A request only shows the
 * system dialog, and the answer arrives later through the activity's onRequestPermissionsResult
 * with the code used here. The permission is recorded as asked for right after the request is
 * sent, before any answer and whatever that answer turns out to be.
 */
package renbenix.com.pg_common_params

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and asks for the camera and storage permissions. Each request is recorded, so that
 * PermissionStatusHelper can tell later whether the app has asked before.
 */
object PermissionHelper {
    /**
     * The two codes differ so that a result handler can tell a camera answer from a storage
     * answer.
     */
    private const val CAMERA_REQUEST_CODE = 1
    private const val STORAGE_REQUEST_CODE = 2

    fun hasCameraPermission(activity: Activity) = isGranted(activity, Manifest.permission.CAMERA)

    fun hasStoragePermission(activity: Activity) = isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestCameraPermission(activity: Activity) {
        request(activity, Manifest.permission.CAMERA, CAMERA_REQUEST_CODE)
    }

    fun requestStoragePermission(activity: Activity) {
        request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_REQUEST_CODE)
    }

    private fun isGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun request(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        PermissionStatusHelper.setRequested(activity, permission)
    }
}
