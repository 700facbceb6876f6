// Stand-in for the face-detection SDK's result model (not served here): plain data.
package face.detection.model;

/** One detected face: its id, head angles, and landmarks as x,y pairs. */
public class FaceInfo {
    private final int faceId;
    private final float pitch;
    private final float yaw;
    private final float roll;
    private final float[] points;

    public FaceInfo(int faceId, float pitch, float yaw, float roll, float[] points) {
        this.faceId = faceId;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
        this.points = points;
    }

    public int getFaceId() {
        return faceId;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getRoll() {
        return roll;
    }

    public float[] getPoints() {
        return points;
    }
}
