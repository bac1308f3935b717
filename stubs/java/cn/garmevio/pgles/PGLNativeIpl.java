// Stand-in for the maker's native GL image engine (cn.garmevio.pgles): its start-up. The native
// library is not here; the call keeps the application context the engine would read its assets from.
package cn.garmevio.pgles;

import android.content.Context;

public class PGLNativeIpl
{
	private static Context sContext;

	public static void PGLNativeInit(Context context)
	{
		sContext = context != null ? context.getApplicationContext() : null;
	}

	public static boolean isInited()
	{
		return sContext != null;
	}
}
