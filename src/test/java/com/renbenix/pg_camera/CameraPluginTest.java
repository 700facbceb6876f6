/*
 * Tests the camera plugin the way the engine would call it. Each test builds a fresh HostActivity
 * under Robolectric, registers CameraPlugin on it, and invokes methods by name on its channel,
 * collecting every reply in a Reply. Cameras, permissions and rationale flags are faked through
 * Robolectric shadows, while ShotCamera supplies preview frames and the image a shot returns.
 * Replies sent from another thread are waited for with Reply.await, which pumps the main looper,
 * and all other replies are checked as soon as call returns.
 */
package com.renbenix.pg_camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.MediaStoreProvider;
import device.ShotCamera;
import io.flutter.HostActivity;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class CameraPluginTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Stands for one success(null) reply. singletonList is used because List.of rejects null
     * elements.
     */
    private static final List<Object> NULL_REPLY = Collections.singletonList(null);
    private HostActivity host;

    @Before
    public void registerPlugin() {
        // Builds a new activity for every test and registers the plugin on it before any call is
        // made.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CameraPlugin.registerWith(host);
    }

    /**
     * Arguments alternate key and value, e.g. call("takePicture", "path", p) sends {path: p}. An
     * odd count throws, and passing no pairs sends an empty map, not null.
     */
    private Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Returned at once: replies sent synchronously are already in values, and later ones need
        // await.
        Reply reply = new Reply();
        host.invokeMethod("idcamera/pg_camera", method, arguments, reply);
        return reply;
    }

    private void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /**
     * Adds camera 0, grants CAMERA and initializes the camera by its name "0", then returns the
     * camera that ShotCamera reports as open, for the test to inspect.
     */
    private Camera initialize(int facing, int orientation) {
        addCamera(0, facing, orientation);
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        call("initialize", "cameraName", "0");
        return ShotCamera.openCamera();
    }

    private void rationale(String permission, boolean show) {
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    /**
     * Delivers the user's answer with request code 1, whichever permission is given.
     */
    private void dialogAnswers(String permission, int grantResult) {
        host.onRequestPermissionsResult(1, new String[]{permission}, new int[]{grantResult});
    }

    @Test
    public void getPlatformVersionRepliesTheRelease() {
        assertEquals(List.of("Android " + Build.VERSION.RELEASE), call("getPlatformVersion").values);
    }

    @Test
    public void availableCamerasListsEachCameraOrFailsWithoutOne() {
        // With no camera added the call fails with code availableCameras. Once cameras are added,
        // each is listed by its id as a string, its facing as back or front, and its sensor
        // orientation.
        assertEquals(List.of("error availableCameras: Camera not available"), call("availableCameras").values);
        addCamera(0, CAMERA_FACING_BACK, 90);
        addCamera(1, CAMERA_FACING_FRONT, 270);
        assertEquals(List.of(List.of(
                Map.of("name", "0", "lensFacing", "back", "sensorOrientation", 90),
                Map.of("name", "1", "lensFacing", "front", "sensorOrientation", 270))), call("availableCameras").values);
    }

    @Test
    public void initializeOpensTheCameraWithTheChosenSizesAndFocus() {
        // Camera 0 is opened here only to mark both focus modes as supported before the plugin
        // opens it. Given both modes, the plugin picks continuous picture.
        Camera setup = Camera.open(0);
        Camera.Parameters supported = setup.getParameters();
        shadowOf(supported).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        setup.setParameters(supported);
        addCamera(0, CAMERA_FACING_BACK, 90);
        shadowOf(host.getApplication()).grantPermissions(CAMERA);

        Reply reply = call("initialize", "cameraName", "0");

        // The reply gives sizes of 3 by 4 as doubles and the texture id as a Long, not the pixel
        // sizes set on the camera below.
        assertEquals(List.of(Map.of("textureId", 0L, "previewWidth", 3.0, "previewHeight", 4.0,
                "captureWidth", 3.0, "captureHeight", 4.0)), reply.values);
        Camera camera = ShotCamera.openCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The screen is 320x470: 640x480 is over its long side, so the preview is 320x240.
        assertEquals(List.of(320, 240, 800, 600), List.of(parameters.getPreviewSize().width, parameters.getPreviewSize().height,
                parameters.getPictureSize().width, parameters.getPictureSize().height));
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void initializeWithoutPermissionRepliesATextureAndOpensNothing() {
        addCamera(0, CAMERA_FACING_BACK, 90);
        Camera before = ShotCamera.openCamera();
        Reply reply = call("initialize", "cameraName", "0");
        assertEquals(0L, ((Map<?, ?>) reply.values.get(0)).get("textureId"));
        assertSame(before, ShotCamera.openCamera());
    }

    @Test
    public void displayOrientationFollowsTheScreenAndMirrorsTheFrontCamera() {
        // Each case fits back = (sensor - degrees + 360) % 360 and front = (360 - (sensor +
        // degrees) % 360) % 360. Back 90 at ROTATION_90 gives 0, front 270 at ROTATION_0 gives 90,
        // and front 90 at ROTATION_90 gives 180.
        assertEquals(90, displayOrientation(CAMERA_FACING_BACK, 90, Surface.ROTATION_0));
        assertEquals(0, displayOrientation(CAMERA_FACING_BACK, 90, Surface.ROTATION_90));
        assertEquals(90, displayOrientation(CAMERA_FACING_FRONT, 270, Surface.ROTATION_0));
        assertEquals(180, displayOrientation(CAMERA_FACING_FRONT, 90, Surface.ROTATION_90));
    }

    private int displayOrientation(int facing, int sensorOrientation, int screenRotation) {
        // The rotation is set first because initialize opens the camera whose display orientation
        // is read back.
        shadowOf(host.getWindowManager().getDefaultDisplay()).setRotation(screenRotation);
        return shadowOf(initialize(facing, sensorOrientation)).getDisplayOrientation();
    }

    @Test
    public void takePictureNeedsAFrameThenSavesTheTurnedShot() throws Exception {
        Camera camera = initialize(CAMERA_FACING_BACK, 90);
        String path = new File(host.getCacheDir(), "shots/shot.png").getPath();
        // Before any frame has arrived, the shot fails at once with code takePicture.
        assertEquals(List.of("error takePicture: Camera Error"), call("takePicture", "path", path).values);

        ShotCamera.deliverFrame();
        ShotCamera.setNextShot("example/shot.jpg");
        // After a frame and a queued shot image, the reply is the written path, sent from another
        // thread, hence await.
        assertEquals(List.of(path), call("takePicture", "path", path).await().values);

        // The 40x30 shot, orange at its top left, is turned a quarter clockwise.
        Bitmap shot = decode(path);
        assertEquals(List.of(30, 40), List.of(shot.getWidth(), shot.getHeight()));
        // A clockwise quarter turn of the 40x30 shot moves its top-left corner to the top right,
        // so (25, 5) in the 30-wide result lies inside it. The shot also leaves the preview
        // stopped.
        assertTrue(isOrange(shot.getPixel(25, 5)));
        assertFalse(shadowOf(camera).isPreviewing());

        // A folder that cannot be made fails the shot with one reply.
        Reply failed = call("takePicture", "path", "example/shot.jpg/shot.png").await();
        // Sleeping and idling once more gives any second reply time to land, so a size of 1 shows
        // that none came.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, failed.values.size());
        assertTrue(failed.values.get(0).toString().startsWith("error savePhoto"));
    }

    @Test
    public void frontShotIsTurnedThenMirrored() throws Exception {
        initialize(CAMERA_FACING_FRONT, 270);
        String path = new File(host.getCacheDir(), "front.png").getPath();
        ShotCamera.deliverFrame();
        ShotCamera.setNextShot("example/shot.jpg");
        call("takePicture", "path", path).await();

        // Turned a quarter counter-clockwise, the orange lands bottom left; the mirror moves it right.
        Bitmap shot = decode(path);
        // In the 30x40 result (25, 35) is bottom right and (5, 35) is bottom left, so orange at
        // only the first shows both the turn and the mirror.
        assertTrue(isOrange(shot.getPixel(25, 35)));
        assertFalse(isOrange(shot.getPixel(5, 35)));
    }

    private static Bitmap decode(String path) throws Exception {
        byte[] png = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static boolean isOrange(int color) {
        // Green is ignored, so strongly red pixels of any green level pass.
        return Color.red(color) > 200 && Color.blue(color) < 100;
    }

    @Test
    public void stopTurnsTheFlashOffAndStartRestartsThePreview() {
        Camera camera = initialize(CAMERA_FACING_BACK, 90);
        // Flash is turned on first so that stop has a flash to turn off. stop and start each reply
        // with a single null.
        call("flashMode", "flashMode", "on");
        assertEquals(NULL_REPLY, call("stop").values);
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(NULL_REPLY, call("start").values);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void flashModeSetsTheFlash() {
        Camera camera = initialize(CAMERA_FACING_BACK, 90);
        // always maps to torch mode and never to off, and the call replies true.
        assertEquals(List.of(true), call("flashMode", "flashMode", "always").values);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        call("flashMode", "flashMode", "never");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void disposeReleasesTheCameraAndRepliesWithoutOne() {
        // dispose replies null before any camera is open, releases the open one, and replies null
        // again when called a second time.
        assertEquals(NULL_REPLY, call("dispose").values);
        Camera camera = initialize(CAMERA_FACING_BACK, 90);
        assertEquals(NULL_REPLY, call("dispose").values);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(NULL_REPLY, call("dispose").values);
    }

    @Test
    public void authorizationStatusTellsAskedGrantedAndDenied() {
        // The asserts give these codes: 0 before any request, 2 after one with the rationale flag
        // on, 4 with it off, and 1 once granted. isAuthorized turns true at the granted stage.
        assertEquals(List.of(0), call("getAuthorizationStatus", "type", 0).values);
        assertEquals(List.of(false), call("isAuthorized", "type", 0).values);
        // The request alone moves the status off 0, though no answer is ever delivered.
        call("requestCameraAuthorization");
        rationale(CAMERA, true);
        assertEquals(List.of(2), call("getAuthorizationStatus", "type", 0).values);
        rationale(CAMERA, false);
        assertEquals(List.of(4), call("getAuthorizationStatus", "type", 0).values);
        shadowOf(host.getApplication()).grantPermissions(CAMERA, STORAGE);
        assertEquals(List.of(1), call("getAuthorizationStatus", "type", 0).values);
        assertEquals(List.of(true), call("isAuthorized", "type", 0).values);
        assertEquals(List.of(1), call("getAuthorizationStatus", "type", 1).values);
        assertEquals(List.of(true), call("isAuthorized", "type", 1).values);
    }

    @Test
    public void requestCameraAuthorizationRepliesWhenTheDialogAnswers() {
        // Nothing is replied until the dialog's answer comes, and then exactly one status value
        // arrives.
        Reply first = call("requestCameraAuthorization");
        assertArrayEquals(new String[]{CAMERA}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        assertTrue(first.values.isEmpty());
        dialogAnswers(CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(4), first.values);

        // With the rationale flag on, the same denial reports 2 instead of 4.
        rationale(CAMERA, true);
        Reply second = call("requestCameraAuthorization");
        dialogAnswers(CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(2), second.values);

        Reply third = call("requestCameraAuthorization");
        // The grant is set in the shadow before the answer arrives. Once it is granted, a new
        // request replies 1 at once without waiting.
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        dialogAnswers(CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(1), third.values);
        assertEquals(List.of(1), call("requestCameraAuthorization").values);
    }

    @Test
    public void requestPhotoAuthorizationRepliesWhenTheDialogAnswersThenTellsDenied() {
        Reply first = call("requestPhotoAuthorization");
        assertArrayEquals(new String[]{STORAGE}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        assertTrue(first.values.isEmpty());
        dialogAnswers(STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(4), first.values);
        // Unlike the first request, one made after a denial replies 4 straight away without
        // another answer.
        assertEquals(List.of(4), call("requestPhotoAuthorization").values);
        shadowOf(host.getApplication()).grantPermissions(STORAGE);
        assertEquals(List.of(1), call("requestPhotoAuthorization").values);
    }

    @Test
    public void openSettingRepliesWhenTheSettingsScreenReturns() {
        Reply reply = call("openSetting");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Settings are started for a result with request code 100 and the app's package as data. A
        // result under another code, here 7, is ignored, and code 100 replies null even though it
        // was cancelled.
        assertEquals(100, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + host.getPackageName(), started.intent.getDataString());
        host.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertTrue(reply.values.isEmpty());
        host.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(NULL_REPLY, reply.values);
    }

    @Test
    public void getLastPhotoRepliesTheNewestPhotoOfTheCameraFolder() throws Exception {
        // The fake media store is registered under the media authority before getLastPhoto queries
        // it, and an empty store replies null.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        assertEquals(NULL_REPLY, call("getLastPhoto").values);
        addPhoto("Camera/old.jpg", "old", 1);
        addPhoto("Camera/new.jpg", "newest", 2);
        // The photo with the highest DATE_MODIFIED in the Camera folder wins, and the later one in
        // Other is ignored. The reply is the file's bytes.
        addPhoto("Other/later.jpg", "elsewhere", 3);
        assertArrayEquals("newest".getBytes(), (byte[]) call("getLastPhoto").values.get(0));
    }

    private void addPhoto(String name, String content, long dateModified) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), content.getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void changeCaptureDevicePositionRepliesTrueAndUnknownMethodsAreNotImplemented() {
        // A method the plugin does not handle, here zoom, replies notImplemented.
        assertEquals(List.of(true), call("changeCaptureDevicePosition").values);
        assertEquals(List.of("not implemented"), call("zoom").values);
    }
}
