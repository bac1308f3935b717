package cn.garmevio.system;

/**
 * The "stub.server" setting (tests, the run command): when it is set, a backend's base URL is the
 * stand-in server's address with the backend's path.
 */
public class StubHost
{
	public static String baseUrl(String stubPath, String url)
	{
		String stub = System.getProperty("stub.server");
		return stub != null ? stub + stubPath : url;
	}
}
