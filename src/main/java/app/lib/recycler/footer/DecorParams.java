package app.lib.recycler.footer;

/**
 * Called when the user taps the footer to load again after a network error.
 */
public interface DecorParams {
    void retry();
}
