/*
 * Converts pixel sizes laid out for a reference screen (720 or 1080 wide, 1280 or 1920 tall) to
 * the current screen size. Each result is rounded to the nearest integer by adding 0.5 before
 * truncating.
 */
package app.layout;

import cn.garmevio.tianutils.ScreenUtils2;

public class ScaleUtils {
    public static int scaleToHeight1280(int px) {
        // On a 1920-tall screen, 100 becomes 100 * 1920 / 1280 = 150.0, and adding 0.5 then
        // truncating gives 150.
        return (int)(px * ScreenUtils2.screenHeight / 1280.0f + 0.5f);
    }
    // height derived from the screen width at a 16:9 ratio
    public static int scaleToWideHeight1280(int px) {
        // On a 1080-wide screen the derived height is 1920, so 100 becomes 150.
        return (int)(px * (ScreenUtils2.screenWidth * 16.0f / 9.0f) / 1280.0f + 0.5f);
    }
    public static int scaleToHeight1920(int px) {
        return (int)(px * ScreenUtils2.screenHeight / 1920.0f + 0.5f);
    }
    public static int scaleToWidth720(int px) {
        return (int)(px * ScreenUtils2.screenWidth / 720.0f + 0.5f);
    }
    public static int scaleToWidth1080(int px) {
        return (int)(px * ScreenUtils2.screenWidth / 1080.0f + 0.5f);
    }
}
