// Stand-in for the face-detection SDK's result model (not served here): plain data.
package face.detection.model;

/** The faces found in one frame of the given size. */
public class FaceResult {
    private final int faceCount;
    private final int width;
    private final int height;
    private final FaceInfo[] faces;

    public FaceResult(int faceCount, int width, int height, FaceInfo[] faces) {
        this.faceCount = faceCount;
        this.width = width;
        this.height = height;
        this.faces = faces;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FaceInfo[] getFaces() {
        return faces;
    }
}
