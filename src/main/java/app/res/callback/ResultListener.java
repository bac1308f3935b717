package app.res.callback;

/**
 * Receives the result of an asynchronous load.
 */
public interface ResultListener<T>
{
	void onResult(T result);
}
