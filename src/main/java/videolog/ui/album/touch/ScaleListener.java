package videolog.ui.album.touch;

import ui.touch.PressScaleListener;

/**
 * Touch listener of the album's buttons: the pressed view shrinks, and onClick runs after a
 * release inside it.
 */
public abstract class ScaleListener extends PressScaleListener {
}
