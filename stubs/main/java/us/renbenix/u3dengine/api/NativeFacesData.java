// Stand-in for the Unity engine layer (not served here): the face data the engine reads.
package us.renbenix.u3dengine.api;

public class NativeFacesData {
    private int faceCount;
    private float[] pointsPtr;
    private NativeFaceDataItem face1;
    private NativeFaceDataItem face2;
    private NativeFaceDataItem face3;

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public float[] getPointsPtr() {
        return pointsPtr;
    }

    public void setPointsPtr(float[] pointsPtr) {
        this.pointsPtr = pointsPtr;
    }

    public NativeFaceDataItem getFace1() {
        return face1;
    }

    public void setFace1(NativeFaceDataItem face1) {
        this.face1 = face1;
    }

    public NativeFaceDataItem getFace2() {
        return face2;
    }

    public void setFace2(NativeFaceDataItem face2) {
        this.face2 = face2;
    }

    public NativeFaceDataItem getFace3() {
        return face3;
    }

    public void setFace3(NativeFaceDataItem face3) {
        this.face3 = face3;
    }
}
