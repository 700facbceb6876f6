// Stand-in for the device camera (Robolectric's camera hands the shot an empty array): the shot is
// the bytes of a real JPEG that the caller names, and the open camera can deliver a preview frame.
package device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@Implements(Camera.class)
public class ShotCamera extends ShadowCamera {
    private static Camera openCamera;
    private static byte[] nextShot = new byte[0];

    @Implementation
    protected static Camera open(int cameraId) {
        openCamera = ShadowCamera.open(cameraId);
        return openCamera;
    }

    /** The camera that was opened last, or null. */
    public static Camera openCamera() {
        return openCamera;
    }

    /** The open camera delivers a preview frame to its preview callback. */
    public static void deliverFrame() {
        shadowOf(openCamera).invokePreviewCallback(new byte[0]);
    }

    /** The camera's next shot is this JPEG file. */
    public static void setNextShot(String jpegPath) throws IOException {
        nextShot = Files.readAllBytes(Paths.get(jpegPath));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            // The jpeg callback gets the last camera opened, which need not be this one, and an
            // empty shot until setNextShot runs. A real camera passes itself.
            jpeg.onPictureTaken(nextShot, openCamera);
        }
    }
}
