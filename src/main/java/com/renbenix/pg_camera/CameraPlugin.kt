/*
 * Connects a Flutter method channel named "idcamera/pg_camera" to the android.hardware.Camera API
 * and to runtime camera and storage permissions. onMethodCall dispatches on the method name. All
 * state lives in companion-object fields shared by every call and listener: the open Camera, the
 * preview texture, the frame and capture flags, and the permission replies that are still waiting.
 * A Dart caller is expected to call initialize with a name from availableCameras, wait for a
 * preview frame, and then call takePicture; stop and start pause and resume the preview, and
 * dispose releases the camera. Permission requests park their MethodChannel.Result in a field, and
 * a permission listener later answers it with the codes 0, 1, 2 or 4.
 */
package com.renbenix.pg_camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.view.Surface
import androidx.core.app.ActivityCompat
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import renbenix.com.pg_common_params.PgLogger
import renbenix.com.pg_common_params.PermissionHelper
import renbenix.com.pg_common_params.PermissionStatusHelper

/**
 * One instance is bound to the channel in registerWith. Its only members besides onMethodCall are
 * the two size getters, which read the shared selector.
 */
class CameraPlugin : MethodChannel.MethodCallHandler {


    /**
     * Most branches answer result before returning. takePicture, openSetting and the permission
     * requests on Android M and above answer it later, from a callback or a listener.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        PgLogger.debug("PGSDK pg_camera onMethodCall ", call.method)
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "availableCameras" -> {
                when {
                    // This returns early, so the !! in the feature check below cannot throw.
                    appContext == null -> {
                        result.error("availableCameras", "The Context is Null", null)
                        return
                    }
                }
                when {
                    !appContext!!.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) -> {
                        result.error("availableCameras", "Camera not available", null)
                        return
                    }
                }
                // Each camera becomes a map whose name is its index as a string, and initialize
                // parses that same string back with toInt. Facing values other than front and back
                // map to an empty string. Example: a back camera 0 with its sensor at 90 gives
                // {name:"0", lensFacing:"back", sensorOrientation:90}.
                val orderedResults = arrayListOf<HashMap<String, Any>>()
                // This local CameraInfo is overwritten for each index. The values are put into the
                // map before the next iteration overwrites them.
                val cameraInfo = Camera.CameraInfo()
                for (i in 0 until Camera.getNumberOfCameras()) {
                    val details = HashMap<String, Any>()
                    Camera.getCameraInfo(i, cameraInfo)
                    val lensFacing = when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
                        Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
                        else -> ""
                    }
                    details["name"] = i.toString()
                    details["lensFacing"] = lensFacing
                    details["sensorOrientation"] = cameraInfo.orientation
                    orderedResults.add(details)
                }


                result.success(orderedResults)
            }
            "initialize" -> {
                // Creates the Flutter texture that the preview draws into. textureEntry keeps it
                // so that dispose can release it.
                textureRegistry = registrar?.textures()
                val surfaceTextureEntry = textureRegistry?.createSurfaceTexture()
                textureEntry = surfaceTextureEntry
                // cameraName is the index string from availableCameras. If the argument is
                // missing, this is null and the !! below throws when permission is granted.
                val cameraId = call.argument<String>("cameraName")?.toInt()
                val info = HashMap<String, Any?>()
                val permissionGranted = hasCameraPermission(activity)
                // Both cases yield a texture id. Without camera permission, the camera is not
                // opened and only the id is returned.
                val resultTextureIdProvider: () -> Number? = {
                    when (permissionGranted) {
                        true -> {
                            camera = Camera.open(cameraId!!)
                            camera!!.setPreviewTexture(surfaceTextureEntry?.surfaceTexture())
                            // frameReady stays false until FrameReadyCallback sees the first
                            // preview frame, and takePicture is refused until then.
                            frameReady = false
                            camera!!.setPreviewCallback(FrameReadyCallback)
                            // Fills the companion cameraInfo rather than the local one in
                            // availableCameras. capturePhoto later reads it to rotate and mirror
                            // the picture, so it describes the camera opened last.
                            Camera.getCameraInfo(cameraId, cameraInfo)
                            val displayOrientation = computeDisplayOrientation(activity!!, cameraInfo.orientation, cameraInfo.facing)
                            camera!!.setDisplayOrientation(displayOrientation)
                            val parameters = camera!!.getParameters()
                            val previewSizes = parameters.getSupportedPreviewSizes()!!

                            val pictureSizes = parameters.getSupportedPictureSizes()
                            // initSizes must run before previewSize and pictureSize are read,
                            // because both getters use the selector built here and both pick the
                            // FRAME_4_3 entry.
                            initSizes(previewSizes, pictureSizes)
                            val previewSize = previewSize
                            val pictureSize = pictureSize

                            parameters.setPreviewSize(previewSize.width, previewSize.height)

                            parameters.setPictureSize(pictureSize.width, pictureSize.height)

                            // Continuous-picture focus is set only if the device lists it;
                            // otherwise the default focus mode is left in place.
                            if (parameters.getSupportedFocusModes()!!.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && parameters.getSupportedFocusModes() != null) {

                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                            }

                            // All parameter changes are applied in one setParameters call before
                            // the preview starts.
                            camera!!.setParameters(parameters)
                            val id = textureEntry?.id()

                            camera!!.startPreview()
                            // captureReady lets capturePhoto start a shot; it stays false while a
                            // shot is being processed.
                            captureReady = true
                            id
                        }
                        false -> textureEntry?.id()
                    }

                }

                val resultTextureId = resultTextureIdProvider()

                // Falls back to 0 when there is no registrar or no texture entry.
                val id = resultTextureId ?: 0

                info["textureId"] = id
                // These are fixed 3 and 4 values, not the chosen Camera.Size dimensions, so the
                // Dart side always receives a 3:4 ratio whatever sizes were selected.
                info["previewWidth"] = 3.0
                info["previewHeight"] = 4.0
                info["captureWidth"] = 3.0
                info["captureHeight"] = 4.0

                result.success(info)
            }
            "start" -> {
                // Does nothing to the camera when initialize has not opened one, but still replies
                // null. frameReady is reset so that takePicture waits for a fresh frame after
                // resuming.
                frameReady = false
                camera?.let {
                    it.setPreviewCallback(PreviewFrameCallback)
                    it.cancelAutoFocus()
                    it.startPreview()
                    captureReady = true
                }
                result.success(null)
            }
            "dispose" -> {
                // The preview callback is detached before stopPreview and release. Afterwards
                // camera and textureEntry are null, so initialize must run again before any
                // capture.
                camera?.setPreviewCallback(null)
                camera?.stopPreview()
                camera?.release()
                camera = null
                textureEntry?.release()
                textureEntry = null
                result.success(null)
            }
            "stop" -> {
                // Turns the flash, including torch mode, off and halts the preview but keeps the
                // camera open, so start can resume it. frameReady keeps its value until start
                // resets it.
                camera?.let {
                    val parameters = it.getParameters()
                    parameters?.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                    camera?.setParameters(parameters)
                    camera?.setPreviewCallback(null)
                    camera?.stopPreview()
                }
                result.success(null)
            }
            "takePicture" -> {
                // Needs an open camera and at least one preview frame since the last initialize or
                // start; otherwise it replies with an error. path may be null, in which case no
                // file is written.
                val path = call.argument<String>("path")
                when {
                    camera == null -> result.error("takePicture", "The Camera is Null", null)
                    frameReady -> capturePhoto(camera!!, result, path)
                    else -> result.error("takePicture", "Camera Error", null)
                }

            }
            "flashMode" -> {
                // Maps the Dart names onto Camera.Parameters: "always" becomes torch, and any
                // other value, including null, turns the flash off. With no camera, parameters is
                // null, nothing is applied and the reply is still true.
                val flashMode = call.argument<String>("flashMode")
                val parameters = camera?.getParameters()
                when (flashMode) {
                    "on" -> parameters?.flashMode = Camera.Parameters.FLASH_MODE_ON
                    "auto" -> parameters?.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                    "always" -> parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    else -> parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                camera?.parameters = parameters
                result.success(true)
            }
            "changeCaptureDevicePosition" -> {
                // Replies true without doing anything to the camera.
                result.success(true)
            }
            "isAuthorized" -> {
                // type 0 asks about the camera permission and type 1 about storage; any other type
                // gives false.
                when (call.argument<Int>("type")) {
                    0 -> result.success(PermissionHelper.hasCameraPermission(activity!!))
                    1 -> result.success(PermissionHelper.hasStoragePermission(activity!!))
                    else -> result.success(false)
                }
            }
            "requestPhotoAuthorization" -> {
                // Reply codes: 1 means granted, 2 means denied but the dialog can be shown again,
                // and 4 means denied with rationale off. Below M, permissions are granted at
                // install time, so 1 is sent at once. On M and above, the reply is parked for
                // StorageResultListener.
                when {
                    PermissionHelper.hasStoragePermission(activity!!) -> result.success(1)
                    // Storage was asked for before: rationale false answers 4 without asking
                    // again, and rationale true asks again.
                    PermissionStatusHelper.hasRequestedStorage(activity!!) -> {
                        when (ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            true -> {
                                PermissionHelper.requestStoragePermission(activity!!)
                                when {
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> result.success(1)
                                    else -> pendingStorageResult = result
                                }
                            }
                            false -> result.success(4)
                        }
                    }
                    else -> {
                        PermissionHelper.requestStoragePermission(activity!!)
                        when {
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> result.success(1)
                            else -> pendingStorageResult = result
                        }
                    }
                }
            }
            "requestCameraAuthorization" -> {
                // Because permissionRequested is set true here, the already-granted branch below
                // replies 1. pendingPermissionResult holds the reply until a listener or a branch
                // below sends it.
                permissionRequested = true
                pendingPermissionResult = result
                // A new listener is added on each call. It claims only results whose first
                // permission is CAMERA and returns false for all others, so later listeners such
                // as StorageResultListener still see them.
                registrar?.addRequestPermissionsResultListener(object : PluginRegistry.RequestPermissionsResultListener {
                    override fun onRequestPermissionsResult(requestCode: Int,
                                                            permissions: Array<out String>?,
                                                            grantResults: IntArray?): Boolean {
                        return when {
                            permissions != null && permissions.isNotEmpty() &&
                                    permissions[0] == Manifest.permission.CAMERA -> {
                                when {
                                    // Denied with rationale false means the dialog will not show
                                    // again, so the reply is 4. The field is then cleared, which
                                    // makes the following safe-call success(2) do nothing. Denied
                                    // with rationale true replies 2.
                                    grantResults != null && grantResults[0] == PackageManager.PERMISSION_DENIED -> {
                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
                                            pendingPermissionResult?.success(4)
                                            pendingPermissionResult = null
                                        }
                                        pendingPermissionResult?.success(2)
                                    }
                                    // Any other grant value leaves the reply pending but still
                                    // claims the result.
                                    grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED -> pendingPermissionResult?.success(1)
                                    else -> return true
                                }
                                // Cleared so that a later invocation of this listener cannot reply
                                // on the same Result twice.
                                pendingPermissionResult = null
                                return true
                            }
                            else -> false
                        }
                    }
                }
                )
                // Answers at once when it can: already granted gives 1, and asked before with no
                // rationale gives 4. Otherwise the system dialog is shown, and on M and above the
                // listener above replies.
                when {
                    PermissionHelper.hasCameraPermission(activity!!) -> {
                        when {
                            permissionRequested -> pendingPermissionResult?.success(1)
                            else -> return
                        }
                    }
                    PermissionStatusHelper.hasRequestedCamera(activity!!) -> {
                        when (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
                            true -> {
                                PermissionHelper.requestCameraPermission(activity!!)
                                when {
                                    // Below M, permissions are granted at install time, so 1 is
                                    // sent immediately.
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> pendingPermissionResult?.success(1)
                                    else -> {
                                        // my callback will handle.
                                        return
                                    }
                                }
                            }
                            false -> pendingPermissionResult?.success(4)
                        }
                    }
                    else -> {
                        PermissionHelper.requestCameraPermission(activity!!)
                        when {
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> pendingPermissionResult?.success(1)
                            else -> {
                                // my callback will handle.
                                return
                            }
                        }
                    }
                }
                // Reached only after a synchronous reply. The returns above leave the field set so
                // the listener can answer.
                pendingPermissionResult = null
            }
            "getAuthorizationStatus" -> {
                // Codes: 0 means never requested, 1 granted, 2 denied with rationale true, and 4
                // denied with rationale false. Example: camera permission denied once while the
                // system still offers a rationale gives 2.
                when (call.argument<Int>("type")) {
                    0 -> {
                        when {
                            PermissionHelper.hasCameraPermission(activity!!) -> result.success(1)
                            PermissionStatusHelper.hasRequestedCamera(activity!!) -> {
                                when (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
                                    true -> result.success(2)
                                    false -> result.success(4)
                                }
                            }
                            else -> result.success(0)
                        }
                    }
                    1 -> {
                        when {
                            PermissionHelper.hasStoragePermission(activity!!) -> result.success(1)
                            PermissionStatusHelper.hasRequestedStorage(activity!!) -> {
                                when (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    true -> result.success(2)
                                    false -> result.success(4)
                                }
                            }
                            else -> result.success(0)
                        }
                    }
                }
            }
            "openSetting" -> {
                // SettingsResultListener sends the reply when the settings screen returns with
                // request code 100; the channel call stays open until then.
                settingsResult = result
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", appContext?.packageName, null)
                activity?.startActivityForResult(intent, 100)
            }
            "getLastPhoto" -> {
                // Replies with null when no photo can be read.
                val lastPhotoBytes = getLastPhotoBytes(appContext!!)

                result.success(lastPhotoBytes)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Finds the newest image in the DCIM/Camera folder through MediaStore and returns its whole
     * content, or null. The folder is matched on BUCKET_ID against the hash code of the lowercased
     * folder path, as a string. Rows are sorted by DATE_MODIFIED descending, so moveToFirst gives
     * the latest file.
     */
    private fun getLastPhotoBytes(
            context: Context
    ): ByteArray? {
        val rootPath: String = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsoluteFile().toString()
        val path = "$rootPath/Camera"
        val bucketId: String = path.toLowerCase().hashCode().toString()
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED)
        val selection = MediaStore.Images.Media.BUCKET_ID + " = ?"
        val selectionArgs = arrayOf(bucketId)
        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        var imageLocation = ""
        val cursor: Cursor? = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                selection,
                selectionArgs, sortOrder)
        if (cursor != null) {
            val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (cursor.moveToFirst()) {
                imageLocation = cursor.getString(dataColumn)
            }
            cursor.close()
        }
        // Any exception while opening or reading yields null. A zero-length file also returns null
        // from inside use, which still closes the stream.
        return try {
            val file = File(imageLocation)
            FileInputStream(file).use { stream ->
                val length = stream.channel.size()
                if (length == 0L) {
                    return null
                }

                // The buffer is sized from available() and filled with a single read call.
                val buffer: ByteArray = ByteArray(stream.available())
                stream.read(buffer)

                buffer
            }
        } catch (ex: Exception) {
            null
        }
    }


    companion object {
        /**
         * Set in registerWith. initialize uses it for textures, and requestCameraAuthorization
         * uses it to add listeners.
         */
        private var registrar: PluginRegistry.Registrar? = null

        /**
         * Entry point for the v1 Registrar API. The context and activity are stored first because
         * every handler branch reads them from the companion. The no-op listener is added before
         * StorageResultListener, and a fresh CameraPlugin becomes the channel handler.
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            appContext = registrar.context()
            activity = registrar.activity()
            // This listener leaves every permission result to the listeners after it.
            registrar.addRequestPermissionsResultListener(NoOpPermissionsResultListener)
            registrar.addRequestPermissionsResultListener(StorageResultListener)
            CameraPlugin.registrar = registrar
            val channel = MethodChannel(registrar.messenger(), "idcamera/pg_camera")
            channel.setMethodCallHandler(CameraPlugin())
            CameraPlugin.registrar?.addActivityResultListener(SettingsResultListener)
        }

        /**
         * Reply parked by requestCameraAuthorization until a listener or a synchronous branch
         * answers it; cleared after each answer.
         */
        private var pendingPermissionResult: MethodChannel.Result? = null

        private var permissionRequested: Boolean = false

        /**
         * Replies null to openSetting when an activity returns with request code 100, whatever its
         * resultCode. It returns false, so other activity-result listeners also see the result.
         */
        private var SettingsResultListener = object : PluginRegistry.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == 100) {
                    settingsResult?.success(null)
                }
                return false
            }

        }

        /**
         * Attached by initialize: any frame, whatever its data, sets frameReady so takePicture may
         * proceed.
         */
        private object FrameReadyCallback : Camera.PreviewCallback {
            override fun onPreviewFrame(data: ByteArray?, previewCamera: Camera?) {
                frameReady = true

            }

        }

        /**
         * Attached by start, with the same effect: each frame sets frameReady to true.
         */
        private object PreviewFrameCallback : Camera.PreviewCallback {
            override fun onPreviewFrame(data: ByteArray?, previewCamera: Camera?) {
                frameReady = true
            }

        }

        private object NoOpShutterCallback : Camera.ShutterCallback {
            override fun onShutter() {
            }

        }

        private object NoOpPermissionsResultListener : PluginRegistry.RequestPermissionsResultListener {
            override fun onRequestPermissionsResult(requestCode: Int,
                                                    permissions: Array<out String>?,
                                                    grantResults: IntArray?): Boolean {
                return false
            }

        }

        /**
         * Set by requestPhotoAuthorization on M and above; StorageResultListener reads and clears
         * it.
         */
        private var pendingStorageResult: MethodChannel.Result? = null

        /**
         * Answers a waiting "requestPhotoAuthorization" with the codes of "getAuthorizationStatus".
         */
        private object StorageResultListener : PluginRegistry.RequestPermissionsResultListener {
            override fun onRequestPermissionsResult(requestCode: Int,
                                                    permissions: Array<out String>?,
                                                    grantResults: IntArray?): Boolean {
                // Claims a result only when a storage reply is waiting and the first permission is
                // WRITE_EXTERNAL_STORAGE; otherwise it returns false to pass the result on. The
                // field is cleared before replying, so a later storage result finds nothing to
                // answer. Example: denied with rationale true gives 2.
                val result = pendingStorageResult
                if (result == null || permissions.isNullOrEmpty() || permissions[0] != Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    return false
                }
                pendingStorageResult = null
                when {
                    grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> result.success(1)
                    ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) -> result.success(2)
                    else -> result.success(4)
                }
                return true
            }

        }

        /**
         * Taken from the registrar on each initialize.
         */
        private var textureRegistry: TextureRegistry? = null

        private var activity: Activity? = null

        /**
         * Below M, camera permission is granted at install time, so this returns true; a null
         * activity counts as not granted. initialize uses the answer to decide whether to open the
         * camera.
         */
        private fun hasCameraPermission(activity: Activity?): Boolean {
            return when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
                activity == null -> false
                else -> activity.checkSelfPermission(
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Rebuilt by initSizes on each initialize and read by the previewSize and pictureSize
         * getters.
         */
        private var sizeSelector: CameraSizeSelector? = null

        /**
         * The display size in pixels, from appContext's metrics, is passed alongside the device's
         * supported preview and picture sizes.
         */
        private fun initSizes(previewSizes: List<Camera.Size>,
                              pictureSizes: List<Camera.Size>) {
            val displayMetrics = appContext!!.getResources().getDisplayMetrics()

            sizeSelector = CameraSizeSelector(previewSizes, pictureSizes, Size(displayMetrics.widthPixels, displayMetrics.heightPixels))
        }

        /**
         * Writes the bitmap as PNG, creating the parent directories and the file when missing; the
         * quality argument has no effect for PNG. On IOException it sends the error reply itself
         * on the UI thread and returns false, so the caller must not reply again.
         */
        private fun saveBitmap(bitmap: Bitmap, path: String, result: MethodChannel.Result): Boolean {
            try {
                val file = File(path)
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                activity!!.runOnUiThread { result.error("savePhoto", e.message, null) }
                return false
            }
            return true
        }

        private var settingsResult: MethodChannel.Result? = null

        private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null

        /**
         * Filled in initialize for the opened camera and read by capturePhoto when decoding a
         * shot.
         */
        private val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()

        /**
         * The JPEG callback stops the preview, then decodes, rotates and saves on a new thread so
         * the work stays off the main thread. The reply is posted back through the activity's UI
         * thread, where channel replies are sent. The preview stays stopped afterwards until start
         * runs.
         */
        private fun capturePhoto(camera: Camera, result: MethodChannel.Result, path: String?) {
            // Cleared before takePicture so overlapping calls are refused. It is set back to true
            // on the UI thread once the reply is sent.
            if (captureReady) {
                captureReady = false
                camera.takePicture(NoOpShutterCallback, null, object : Camera.PictureCallback {
                    override fun onPictureTaken(data: ByteArray?, pictureCamera: Camera?) {
                        camera.stopPreview()
                        camera.cancelAutoFocus()
                        Thread {
                            val rotation = cameraInfo.orientation
                            val facing = cameraInfo.facing
                            val bitmap = decodeAndRotate(rotation, facing, data!!)
                            // saved stays true when path is null, so the reply is success(null)
                            // and no file is written. A failed save skips the reply because
                            // saveBitmap has already sent the error.
                            var saved = true
                            when {
                                bitmap != null -> {
                                    when {
                                        path != null -> {
                                            saved = saveBitmap(bitmap, path, result)
                                        }
                                    }
                                }
                            }
                            PgLogger.info("PGSDK pg_camera take picture: $path ")
                            activity!!.runOnUiThread {
                                captureReady = true
                                if (saved) result.success(path)
                            }
                        }.start()
                    }

                })
            } else {
                // Refused while a previous capture is still being processed.
                result.error("takePicture", "Camera Error", null)
            }
        }


        /**
         * Set by either preview callback and reset to false by initialize and start; takePicture
         * checks it.
         */
        private var frameReady = false

        /**
         * rotation is the sensor orientation: only 90, 180 and 270 rotate, and other values leave
         * the matrix unchanged. Front-camera shots are then mirrored horizontally, after the
         * rotation. Example: a 4000x3000 JPEG from a sensor at 90 becomes a 3000x4000 bitmap.
         */
        private fun decodeAndRotate(rotation: Int, facing: Int, data: ByteArray):
                Bitmap {
            var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val matrix = Matrix()
            when (rotation) {
                90 -> matrix.postRotate(90f)
                180 -> matrix.postRotate(180f)
                270 -> matrix.postRotate(270f)
            }

            when (facing) {
                Camera.CameraInfo.CAMERA_FACING_FRONT -> matrix.postScale(-1F, 1F)
            }

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            return bitmap
        }

        /**
         * Derives the angle for setDisplayOrientation from the sensor angle and the display
         * rotation. Front camera, with the mirror compensated: sensor 270 and display 90 give
         * (270+90)%360 = 0, then (360-0)%360 = 0. Back camera: sensor 90 and display 270 give
         * (90-270+360)%360 = 180.
         */
        private fun computeDisplayOrientation(activity: Activity,
                                              sensorOrientation: Int,
                                              facing: Int): Int {
            val display = activity.getWindowManager().getDefaultDisplay()
            val rotation = display.getRotation()
            val degree: Int
            when (rotation) {
                Surface.ROTATION_90 -> degree = 90
                Surface.ROTATION_180 -> degree = 180
                Surface.ROTATION_270 -> degree = 270
                Surface.ROTATION_0 -> degree = 0
                else -> degree = 0
            }
            var displayOrientation: Int
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // compensate the mirror
                displayOrientation = (sensorOrientation + degree) % 360
                displayOrientation = (360 - displayOrientation) % 360
            } else {
                displayOrientation = (sensorOrientation - degree + 360) % 360
            }
            return displayOrientation
        }

        /**
         * The single open camera shared by all calls; null before initialize and after dispose.
         */
        @JvmStatic
        private var camera: Camera? = null

        /**
         * Application context from registerWith, used for the feature check, display metrics, the
         * content resolver and the package name.
         */
        @JvmStatic
        private var appContext: Context? = null

        /**
         * False while a capture is in progress, so a second takePicture gets an error until the UI
         * thread sets it back to true.
         */
        private var captureReady = false
    }

    /**
     * Each read asks the selector again for its 4:3 picture choice. The !! throws if initSizes has
     * not run or if no FRAME_4_3 entry comes back.
     */
    private val pictureSize: Size
        get() {
            return sizeSelector?.selectPictureSizes()?.get(FrameRatio.FRAME_4_3)!!
        }
    /**
     * Works like pictureSize but for preview sizes; initialize reads it once into a local.
     */
    private val previewSize: Size
        get() {
            return sizeSelector?.selectPreviewSizes()?.get(FrameRatio.FRAME_4_3)!!
        }
}
