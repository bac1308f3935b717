/*
 * Holds curve control points for a filter's colour adjustment as four int arrays, one combined and
 * one each for red, green and blue; DraftFilterInfo holds one of these.
 */
package cn.garmevio.video.draft.bean;

public class DraftCurveInfo {
    /**
     * 调色板曲线
     */
    public int[] rgbPoints;
    /**
     * Each array is null until set; getters and setters pass the same array reference without
     * copying.
     */
    public int[] redPoints;
    public int[] greenPoints;
    public int[] bluePoints;

    public int[] getBluePoints() {
        return bluePoints;
    }

    public int[] getGreenPoints() {
        return greenPoints;
    }

    public int[] getRedPoints() {
        return redPoints;
    }

    public int[] getRgbPoints() {
        return rgbPoints;
    }

    public void setBluePoints(int[] bluePoints) {
        this.bluePoints = bluePoints;
    }

    public void setGreenPoints(int[] greenPoints) {
        this.greenPoints = greenPoints;
    }

    public void setRedPoints(int[] redPoints) {
        this.redPoints = redPoints;
    }

    public void setRgbPoints(int[] rgbPoints) {
        this.rgbPoints = rgbPoints;
    }
}
