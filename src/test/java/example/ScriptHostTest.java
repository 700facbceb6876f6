/*
 * Runs example/sample.script through ScriptHost, with ShotCamera shadowing
 * android.hardware.Camera, and checks that each expected reply line appears in the printed output.
 */
package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import device.ShotCamera;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class ScriptHostTest {
    @Test
    public void sampleScriptPrintsEachReply() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The relative script path resolves against the working directory.
        ScriptHost.run(Paths.get("example/sample.script"), new PrintStream(out, true));
        List<String> lines = Arrays.asList(out.toString().split("\n"));
        for (String expected : new String[]{"availableCameras: [{name=0, lensFacing=back, sensorOrientation=90}]",
                "requestCameraAuthorization: 1", "takePicture: target/example/shot.png", "openSetting: null",
                "getLastPhoto: 751 bytes", "dispose: null", "setZoom: not implemented",
                "view 1: PgUnityNativeView, a FrameLayout on HostActivity", "view 1: disposed"}) {
            // Each line must match whole, but contains ignores the order of the lines and any
            // extra lines.
            assertTrue(expected + " in " + lines, lines.contains(expected));
        }
    }
}
