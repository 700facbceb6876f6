/*
 * Drives the camera and unity-view plugins from a text script inside a Robolectric test, standing
 * in for both the Flutter engine and the device. main puts the script path in a system property
 * and runs this class through JUnitCore, so runScript executes under RobolectricTestRunner with
 * the ShotCamera shadow installed. run reads the script line by line. Setup words change fake
 * device state through shadows, and any other word becomes a method call on the pg_camera channel
 * whose reply is printed. After every non-blank line, settle waits for the threads the line
 * started and drains the main looper, so replies posted back are printed before the next line
 * runs.
 */
package example;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;

import com.renbenix.pg_camera.CameraPlugin;
import com.renbenix.pg_unity_view.PgUnityViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import device.MediaStoreProvider;
import device.ShotCamera;
import io.flutter.HostActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Flutter engine's part under Robolectric, the Android host. It registers both
 * plugins through their own registerWith, runs a script line by line and prints what comes back.
 * Started by: mvn -q test-compile exec:exec -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class ScriptHost {
    /**
     * Every method line of a script is invoked on this channel, while view lines go through
     * createView instead.
     */
    private static final String CHANNEL = "idcamera/pg_camera";

    public static void main(String[] args) {
        // JUnitCore builds the test instance itself and passes it nothing, so the path reaches
        // runScript through this property. A missing argument fails here with
        // ArrayIndexOutOfBoundsException.
        System.setProperty("script", args[0]);
        // Going through JUnitCore rather than calling run directly lets RobolectricTestRunner set
        // up the Android classes and install ShotCamera from @Config first.
        org.junit.runner.Result result = new JUnitCore().run(ScriptHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // A bad script line is not a test failure, because run catches it and prints it, so only
        // errors that escape run give exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runScript() throws Exception {
        run(Paths.get(System.getProperty("script")), System.out);
    }

    public static void run(Path script, PrintStream out) throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CameraPlugin.registerWith(host);
        PgUnityViewPlugin.registerWith(host);
        // Registered under the media authority so that photo lines and getLastPhoto use the same
        // fake media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Views made by view lines, keyed by view id, so that dispose-view can find them again.
        Map<Integer, PlatformView> views = new HashMap<>();
        // One entry per call still waiting for its reply, so a method called twice is pending
        // twice.
        List<String> unanswered = new ArrayList<>();
        for (String line : Files.readAllLines(script)) {
            // Taken before the line runs so that settle joins only the threads this line started.
            Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
            // Everything from the first # on is a comment. Blank and comment-only lines continue
            // early, so they also skip settle.
            String text = line.split("#", 2)[0].trim();
            if (text.isEmpty()) {
                continue;
            }
            String[] words = text.split("\\s+");
            try {
                switch (words[0]) {
                    case "camera":
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        // Format is camera ID FACING ORIENTATION, e.g. camera 1 front 270. Any
                        // facing word other than front gives a back camera.
                        info.facing = words[2].equals("front") ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                        info.orientation = Integer.parseInt(words[3]);
                        ShadowCamera.addCameraInfo(Integer.parseInt(words[1]), info);
                        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
                        break;
                    case "grant":
                        shadowOf(host.getApplication()).grantPermissions(words[1]);
                        break;
                    case "frame":
                        ShotCamera.deliverFrame();
                        break;
                    case "picture":
                        ShotCamera.setNextShot(words[1]);
                        break;
                    case "photo":
                        // photo FILE copies a local file into DCIM/Camera under its own name, e.g.
                        // example/shot.jpg becomes DCIM/Camera/shot.jpg, replacing any file
                        // already there.
                        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                "Camera/" + new File(words[1]).getName());
                        photo.getParentFile().mkdirs();
                        Files.copy(Paths.get(words[1]), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
                        // The current time makes each added photo newer than those added before
                        // it.
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
                        host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        break;
                    case "permission-result":
                        // Format is permission-result PERMISSION granted|denied [rationale], and
                        // any word other than granted counts as denied.
                        boolean granted = words[2].equals("granted");
                        if (granted) {
                            shadowOf(host.getApplication()).grantPermissions(words[1]);
                        } else {
                            shadowOf(host.getApplication()).denyPermissions(words[1]);
                        }
                        // The rationale flag is on only when a fourth word reads rationale.
                        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(words[1],
                                words.length > 3 && words[3].equals("rationale"));
                        // The answer reuses the request code of the activity's last permission
                        // request, or 0 when none was made.
                        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
                        host.onRequestPermissionsResult(request == null ? 0 : request.requestCode, new String[]{words[1]},
                                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                        break;
                    case "activity-result":
                        host.onActivityResult(Integer.parseInt(words[1]), Activity.RESULT_CANCELED, null);
                        break;
                    case "view":
                        // view ID creates a pg_unity_view with no creation arguments and prints
                        // the platform view's class, its Android view's class and that view's
                        // context class.
                        PlatformView view = host.createView("pg_unity_view", Integer.parseInt(words[1]), null);
                        views.put(Integer.parseInt(words[1]), view);
                        out.println("view " + words[1] + ": " + view.getClass().getSimpleName() + ", a "
                                + view.getView().getClass().getSimpleName() + " on " + view.getView().getContext().getClass().getSimpleName());
                        break;
                    case "dispose-view":
                        // An id with no live view makes remove return null. The
                        // NullPointerException this causes is caught below, and the line is
                        // reported as skipped.
                        views.remove(Integer.parseInt(words[1])).dispose();
                        out.println("view " + words[1] + ": disposed");
                        break;
                    default:
                        // Only a name made of ASCII letters is sent as a method, so a misspelt
                        // setup word such as dispose-vew ends up in the catch below.
                        if (!words[0].matches("[A-Za-z]+")) {
                            throw new IllegalArgumentException(text);
                        }
                        // The rest of the line must be one JSON object, e.g. takePicture {"path":
                        // "out.png"} sends a map holding path. A bare name sends null arguments.
                        String arguments = text.substring(words[0].length()).trim();
                        call(host, words[0], arguments.isEmpty() ? null : toMap(new JSONObject(arguments)), out, unanswered);
                }
            } catch (JSONException | IOException | RuntimeException e) {
                out.println("unknown line, skipped: " + text);
            }
            settle(threadsBefore);
        }
        // Calls still unanswered after the last line and its settle are reported in the order they
        // were made.
        for (String method : unanswered) {
            out.println(method + ": no reply");
        }
    }

    private static void call(HostActivity host, String method, Object arguments, PrintStream out, List<String> unanswered) {
        // Recorded before invoking, because the reply can come synchronously from inside
        // invokeMethod, and print must then find the entry to remove.
        unanswered.add(method);
        MethodChannel.Result reply = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // Byte arrays, such as a photo's contents, are printed as their length only.
                print(result instanceof byte[] ? ((byte[]) result).length + " bytes" : String.valueOf(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                print("not implemented");
            }

            private void print(String text) {
                // Removes the first pending entry with this name. When the method is pending
                // twice, that entry need not belong to this call.
                unanswered.remove(method);
                out.println(method + ": " + text);
            }
        };
        try {
            host.invokeMethod(CHANNEL, method, arguments, reply);
        } catch (RuntimeException e) {
            unanswered.remove(method);
            out.println(method + ": failed, " + e);
        }
    }

    /**
     * Copies only the top level. Nested objects and arrays stay JSONObject and JSONArray, and a
     * JSON null stays JSONObject.NULL rather than Java null.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    /** Waits for the work that a line started on other threads, then runs what it posted to the main thread. */
    private static void settle(Set<Thread> threadsBefore) throws InterruptedException {
        // The thread set is read only once, so a thread that a joined thread starts after this
        // point is not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // HandlerThreads are skipped because joining one blocks until its looper is quit.
            if (!threadsBefore.contains(thread) && !thread.isDaemon() && !(thread instanceof HandlerThread)) {
                thread.join();
            }
        }
        // Runs what the joined threads posted to the main thread, so their replies print before
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
