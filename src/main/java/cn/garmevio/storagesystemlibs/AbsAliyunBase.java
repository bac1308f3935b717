/*
 * Lazily creates one OSS client for the Shenzhen endpoint, shared process-wide, whose credential
 * provider fetches federation tokens from the subclass.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public abstract class AbsAliyunBase
{
	public static final String ALIYUN_ENDPOINT = "oss-cn-shenzhen.aliyuncs.com";

	/**
	 * Static, so every instance and subclass shares the client; it stays bound to whichever
	 * instance first called GetOSS.
	 */
	private static OSSClient s_oss;


	public synchronized OSSClient GetOSS(final Context context){
		// Locks on the class because the field is static; the method's own lock guards only one
		// instance.
		synchronized (AbsAliyunBase.class) {
		if (s_oss == null) {
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(180 * 1000); // 连接超时
			conf.setSocketTimeout(180 * 1000); // socket超时
			// The application context keeps the long-lived static client from holding the caller's
			// activity.
			s_oss = new OSSClient(context.getApplicationContext(), ALIYUN_ENDPOINT, new OSSFederationCredentialProvider() {
				@Override
				public OSSFederationToken getFederationToken() {
					return GetFederationToken();
				}
			}, conf);
		}

		return s_oss;
		}
	}


	protected abstract OSSFederationToken GetFederationToken();
}
