// Stand-in for the Unity engine layer (not served here): the face item the engine reads.
package us.renbenix.u3dengine.api;

public class NativeFaceDataItem {
    private int faceID;
    private float pitch;
    private float yaw;
    private float roll;

    public int getFaceID() {
        return faceID;
    }

    public void setFaceID(int faceID) {
        this.faceID = faceID;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }
}
