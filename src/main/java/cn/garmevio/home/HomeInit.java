package cn.garmevio.home;

/**
 * State the home page takes over from the login flow.
 */
public class HomeInit
{
	/**
	 * Set when a VIP member has just logged in, in place of the success toast.
	 */
	public static boolean vipLogin = false;
}
