/*
 * Routes share and account-binding requests to per-service client objects (SinaBlog, QzoneBlog2,
 * WeiXinBlog, FacebookBlog, InstagramBlog, TwitterBlog, PocoBlog). It turns each service's own
 * result codes into one ShareResult code: 1 for success, 2 for failure, 3 for cancelled, 4 for a
 * share kind that is not supported or not available. Each share method picks a branch by the
 * runtime type of the ShareBaseData it receives, creates the needed client lazily in a field,
 * installs a response callback on it and then starts the send. One client object is kept per
 * service and its callback is replaced on every call, so only the most recent request on a service
 * receives its later result. setBlogConfig copies keys into global BlogConfig fields,
 * onActivityResult passes the host activity's results to the QQ and Facebook clients, and clear
 * drops all clients.
 */
package cn.garmevio.shareTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.garmevio.blogcore.BlogConfig;
import cn.garmevio.blogcore.FacebookBlog;
import cn.garmevio.blogcore.InstagramBlog;
import cn.garmevio.blogcore.PocoBlog;
import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.blogcore.Tools;
import cn.garmevio.blogcore.TwitterBlog;
import cn.garmevio.blogcore.WeiXinBlog;
import cn.garmevio.bloglibs.R;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.shareActivity.SinaRequestActivity;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ShareTools{

	/**
	 * Used as a plain Context and also cast to Activity to start activities in the Sina branches
	 * and the WeiXin direct-video branch. Those paths throw ClassCastException unless an Activity
	 * was passed to the constructor.
	 */
	private Context mContext;
	/**
	 * Edge length in pixels of generated WeiXin thumbnails. Only shareFile reads this constant;
	 * the other WeiXin branches use the literal 150, so changing it alone does not change them.
	 */
	private static final int WX_THUMB_SIZE = 150;

	/**
	 * Bound to the main looper so that the Poco worker thread in sharePicture, and
	 * dismissProgressDialog, can hand callbacks and dialog work back to the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced with a fresh PocoBlog by the worker thread on every Poco share, unlike the other
	 * clients, which are reused once created.
	 */
	private PocoBlog mPoco;
	/**
	 * These clients are created on first use by a bind or share call and reused until clear()
	 * nulls them. Each holds only the response callback installed by the latest call made on it.
	 */
	private SinaBlog mSina;
	private QzoneBlog2 mQzone;
	private WeiXinBlog mWeiXin;
	private TwitterBlog mTwitter;
	private FacebookBlog mFacebook;
	private InstagramBlog mInstagram;

	/**
	 * Spinner for a Poco upload. The field is shared, so a second Poco share started before the
	 * first ends replaces the reference that the first upload's dismissal later reads.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Receives one ShareResult per handled request. Some early exits give no call at all, for
	 * example a missing file path, a missing Sina client, or a data type that no branch matches.
	 */
	public interface SendCompletedListener
	{
		void result(ShareResult result);
	}

	/**
	 * success receives the account details from a bind, and fail receives the client's LAST_ERROR
	 * code. bindWeiXin takes no listener, so the WeiXin login is never reported through this
	 * interface.
	 */
	public interface BindCompleteListener{
		void success(String token,String userId,String nickName,String gender,String headPath);
		void fail(int LAST_ERROR);
	}
	
	/**
	 * Stores the context only; no service client is created until a bind or share call needs it.
	 */
	public ShareTools(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Copies every key, secret and callback URL from licenses into static BlogConfig fields, so
	 * the values are global to all ShareTools instances and stay until the next call overwrites
	 * them. bindSina reads BlogConfig.SINA_UID directly, so this must run before binding Sina for
	 * that value to be set. A null licenses argument throws NullPointerException at the first
	 * assignment.
	 */
	public static void setBlogConfig(ShareLicenses licenses){
		
		BlogConfig.POCO_TYPE_NUMBER = licenses.typeNum;
		
		BlogConfig.DOUBAN_CALLBACK_URL = licenses.douBanCallBackUrl;
		BlogConfig.DOUBAN_CONSUMER_KEY = licenses.douBanAppKey;
		BlogConfig.DOUBAN_CONSUMER_SECRET = licenses.douBanAppSecret;

		BlogConfig.FACEBOOK_CALLBACK_URL = licenses.faceBookCallBackUrl;
		BlogConfig.FACEBOOK_CONSUMER_KEY = licenses.faceBookAppKey;
		BlogConfig.FACEBOOK_CONSUMER_SECRET = licenses.faceBookAppSecret;

		BlogConfig.QZONE_CALLBACK_URL = licenses.QzoneCallBackUrl;
		BlogConfig.QZONE_CONSUMER_KEY = licenses.QzoneAppKey;

		BlogConfig.RENREN_CALLBACK_URL = licenses.renrenCallBackUrl;
		BlogConfig.RENREN_CONSUMER_KEY = licenses.renrenAppKey;
		BlogConfig.RENREN_CONSUMER_SECRET = licenses.renrenAppSecret;

		BlogConfig.SINA_UID = licenses.sinaUid;
		BlogConfig.SINA_CALLBACK_URL = licenses.sinaCallBackUrl;
		BlogConfig.SINA_CONSUMER_KEY = licenses.sinaAppKey;
		BlogConfig.SINA_CONSUMER_SECRET = licenses.sinaAppSecret;

		BlogConfig.TENGXUN_CALLBACK_URL = licenses.tengxunCallBackUrl;
		BlogConfig.TENGXUN_CONSUMER_KEY = licenses.tengxunAppKey;
		BlogConfig.TENGXUN_CONSUMER_SECRET = licenses.tengxunAppSecret;

		BlogConfig.TUMBLR_CALLBACK_URL = licenses.tumblrCallBackUrl;
		BlogConfig.TUMBLR_CONSUMER_KEY = licenses.tumblrAppKey;
		BlogConfig.TUMBLR_CONSUMER_SECRET = licenses.tumblrAppSecret;

		BlogConfig.TWITTER_CALLBACK_URL = licenses.twitterCallBackUrl;
		BlogConfig.TWITTER_CONSUMER_KEY = licenses.twitterAppKey;
		BlogConfig.TWITTER_CONSUMER_SECRET = licenses.twitterAppSecret;

		BlogConfig.WEIXIN_CONSUMER_KEY = licenses.weixinAppKey;
		BlogConfig.WEIXIN_CONSUMER_SECRET = licenses.weixinAppSecret;
		BlogConfig.WEIXIN_LOGIN_KEY = licenses.weixinLoginKey;
		BlogConfig.WEIXIN_LOGIN_SECRET = licenses.weixinLoginSecret;
		
		BlogConfig.YIXIN_CONSUMER_KEY = licenses.yixinAppID;
	}
	
	/**
	 * Binds a Sina account through SinaBlog's SSO flow, reusing mSina if an earlier call already
	 * created it.
	 */
	public void bindSina(final BindCompleteListener listener){
		if(mSina == null){
			mSina = new SinaBlog(mContext);
		}
		mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback() {
			// SinaBlog supplies (token, nickName, gender, headPath, userId), but
			// BindCompleteListener expects userId second, so the arguments are reordered here.
			// Keep this mapping in step if either signature changes.
			@Override
			public void success(final String accessToken, String nickName, String gender, String headPath, String userId) {
				if(listener != null){
					listener.success(accessToken, userId, nickName, gender, headPath);
				}
				// Starts only after the listener has returned and runs on its own thread. It
				// passes the global BlogConfig.SINA_UID and the token just received to
				// flowerCameraSinaWeibo, and its outcome is reported to nobody.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSina.flowerCameraSinaWeibo(BlogConfig.SINA_UID, accessToken);
					}
				}).start();
			}
			
			// The failure code handed on is whatever SinaBlog left in LAST_ERROR.
			@Override
			public void fail() {
				if(listener != null){
					listener.fail(mSina.LAST_ERROR);
				}
			}
		});
	}

	/**
	 * Binds through QzoneBlog2's SDK path. b is copied into mQzone.showDialog before the bind
	 * starts, and because mQzone is reused, the value stays set on that client for later calls.
	 */
	public void bindQzone(boolean b,final BindCompleteListener listener){
		if(mQzone == null){
			mQzone = new QzoneBlog2(mContext);
		}
		mQzone.showDialog = b;
		mQzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback() {
			@Override
			public void success(String accessToken, String nickName, String gender, String headPath) {
				// QzoneBlog2's callback gives no user id, so null fills the userId slot.
				if(listener != null){
					listener.success(accessToken, null, nickName, gender, headPath);
				}
			}
			
			@Override
			public void fail() {
				// 没有安装最新的手机QQ
				if (mQzone.LAST_ERROR == 20496){
					// The alert appears before the listener is told; listener.fail below is still
					// called afterwards with the same 20496 code.
					AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
					dialog.setTitle("提示");
					dialog.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
					dialog.show();

				}
				if(listener != null){
					listener.fail(mQzone.LAST_ERROR);
				}
			}
		});
	}

	/**
	 * Starts a WeiXin login by registering the app first and then requesting an authorization code
	 * with getCode. getCode runs whether or not registration succeeded; on failure, registerWeiXin
	 * has already shown its toast.
	 */
	public void bindWeiXin(boolean isSession){
		if(mWeiXin == null){
			mWeiXin = new WeiXinBlog(mContext);
		}
		
		registerWeiXin(isSession);
		mWeiXin.getCode();
	}
	
	/**
	 * 注册微信，失败时提示错误
	 */
	public boolean registerWeiXin(boolean isSession){
		// Returns WeiXinBlog.registerWeiXin's result. On false it also toasts the message for
		// LAST_ERROR, and isSession picks the wording used for the too-old-client code 20498.
		if(mWeiXin == null){
			mWeiXin = new WeiXinBlog(mContext);
		}
		
		if(mWeiXin.registerWeiXin()){
			return true;
		}else{
			// 注册出错
			showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, isSession);
			return false;
		}
	}
	
	/**
	 * 是否注册微信
	 */
	public boolean isWXRegisted(){
		// Makes the same registration call as registerWeiXin but shows nothing on failure. Every
		// call registers again instead of reading a stored flag.
		if(mWeiXin == null){
			mWeiXin = new WeiXinBlog(mContext);
		}
		
		if(mWeiXin.registerWeiXin()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Shares one picture. The first instanceof branch that matches the data's runtime type wins,
	 * and a type that no branch matches returns without calling the listener. Some results arrive
	 * synchronously (Instagram, Twitter, or a false return from a send call); the rest arrive
	 * later through the client's callback.
	 */
	public void sharePicture(ShareBaseData data,final SendCompletedListener listener){
		// This listener call has no null check, so a caller that passes null data must also pass a
		// listener.
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}
		
		if(data instanceof SinaShareData){
			// When the Sina client package is not installed, only an alert is shown and the
			// listener is never called.
			if(!Tools.checkApkExist(mContext, "com.sina.weibo")){// 没有安装新浪微博客户端
				AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
		        dialog.setTitle(mContext.getResources().getString(R.string.tip));
				dialog.setMessage(mContext.getResources().getString(R.string.installSinaWeiboTips));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
				dialog.show();
				return;
			}
			// A null picture path also returns silently, without a callback.
			String pic = ((SinaShareData) data).picPath;
			if(pic == null){
				return;
			}
			if(mSina == null){
				mSina = new SinaBlog(mContext);
			}
			// SinaBlog's response is mapped as follows. When ret is true, ERROR_CODE 0 gives 1, 1
			// gives 3, and 2 or -10086 give 2; any other ERROR_CODE produces no callback. When ret
			// is false, the result is always 2. Installing this handler replaces any handler an
			// earlier call left on the shared mSina.
			mSina.setSendSinaResponse(new SinaBlog.SendSinaResponse() {
				@Override
				public void response(boolean ret, int ERROR_CODE) {
					if(ret){
						if(ERROR_CODE == 0){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 1;
							if(listener != null){
								listener.result(ret_result);
							}
							// 成功
						}else if(ERROR_CODE == 1){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 3;
							if(listener != null){
								listener.result(ret_result);
							}
							// 取消
						}else if(ERROR_CODE == 2 || ERROR_CODE == -10086){

							ShareResult ret_result = new ShareResult();
							ret_result.code = 2;
							if(listener != null){
								listener.result(ret_result);
							}
							// 失败
						}
					}else{
						// 失败
						ShareResult ret_result = new ShareResult();
						ret_result.code = 2;
						if(listener != null){
							listener.result(ret_result);
						}
					}
				}
			});
			// The picture path is passed to SinaRequestActivity, which is started for result with
			// request code 2016. mContext must be an Activity here, or the cast throws
			// ClassCastException.
			Intent intent = new Intent(mContext, SinaRequestActivity.class);
			intent.putExtra("pic", pic);
			((Activity)mContext).startActivityForResult(intent, 2016);
		}else if(data instanceof QQShareData){
			if (mQzone == null) {
				mQzone = new QzoneBlog2(mContext);
			}
			// QzoneBlog2 completion codes map as 1001 to 1, 1002 to 3 and 1003 to 2. Any other
			// code still reaches the listener, with ShareResult.code left at its default. QQ and
			// Qzone use the same mQzone, so a QQ share and a Qzone share in flight together
			// overwrite each other's listener.
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			// A false return is handled synchronously: the QQ error toast for LAST_ERROR is shown
			// and the listener gets 2 at once. The completion listener above covers only the true
			// case.
			if(!mQzone.sendToQQ(((QQShareData)data).picPath)){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof QzoneShareData){
			if (mQzone == null) {
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			
			// The first argument picks the kind of Qzone content. Across this class, 1 is passed
			// with a picture path, 0 with text and 2 with a video path.
			if(!mQzone.sendToPublicQzone(1, data.picPath)){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof WXShareData){
			// WXSceneSession selects the target scene for sendToWeiXin. It is also passed as
			// sendCircle, which picks the too-old-client message in showWeiXinErrorMessage.
			boolean b = ((WXShareData) data).WXSceneSession;
			String pic = data.picPath;
			Bitmap thumb = data.thumb;
			// Pictures of 10 * 1024 KB (10240 KB) or more are rescaled and rewritten, to cachePath
			// or, when cachePath is empty, to a _temp file beside the original. Smaller files keep
			// their own path. The thumbnail below is built from whichever path results.
			pic = scaleImage4WX(pic, ((WXShareData) data).cachePath, 10 * 1024);
			if(mWeiXin == null){
				mWeiXin = new WeiXinBlog(mContext);
			}
			// A caller-supplied thumb wins; otherwise a 150x150 thumbnail is decoded from the
			// picture. An immutable thumb is replaced by a mutable ARGB_8888 copy, so the caller's
			// bitmap is left as it was. With neither thumb nor picture, thumb stays null.
			if(thumb == null && pic != null){
				Bitmap bmp = Utils.DecodeImage(mContext, pic, 0, -1, 150, 150);
				thumb = MakeBmp.CreateBitmap(bmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);
			}else if(thumb != null){
				if(!thumb.isMutable()){
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
			}

			// WeiXinBlog's response maps 0 to 2, 1 to 1 and 2 to 3; other values give no callback.
			// The listener is called here without a null check, so WeiXin shares need a non-null
			// listener.
			mWeiXin.setSendWXResponse(new WeiXinBlog.SendWXResponse() {
				@Override
				public void response(int retCode) {
					if(retCode == 0){
						ShareResult ret = new ShareResult();
						ret.code = 2;
						listener.result(ret);
					}else if(retCode == 1){
						ShareResult ret = new ShareResult();
						ret.code = 1;
						listener.result(ret);
					}else if(retCode == 2){
						ShareResult ret = new ShareResult();
						ret.code = 3;
						listener.result(ret);
					}
				}
			});
			// On a false return, the toast for LAST_ERROR is shown and the listener gets 2
			// immediately, in addition to anything the response handler may report.
			if(!mWeiXin.sendToWeiXin(pic, thumb, b)){
				showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, b);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof FaceBookShareData){
			if(mFacebook == null){
				mFacebook = new FacebookBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// The full-size picture is decoded into memory for the SDK call. An unreadable file
			// makes decodeFile return null, and the branch then ends without a callback.
			Bitmap bitmap = BitmapFactory.decodeFile(pic);
			if(bitmap == null){
				return;
			}
			// The callback toasts any non-empty text from the SDK, then maps code 0 to 1, 1 to 3
			// and 2 to 2. Other codes still call the listener, with ShareResult.code at its
			// default. A false return instead toasts the Facebook error for LAST_ERROR and reports
			// 2.
			if(!mFacebook.sendPhotoToFacebookBySDK(bitmap, new FacebookBlog.FaceBookSendCompleteCallback() {
				@Override
				public void sendComplete(int code, String faceBookInfo) {
					if(faceBookInfo != null && faceBookInfo.length() > 0){
						Toast.makeText(mContext, faceBookInfo, Toast.LENGTH_LONG).show();
					}
					ShareResult ret = new ShareResult();
					switch (code) {
					case 0:
						ret.code = 1;
						break;
					case 1:
						ret.code = 3;
						break;
					case 2:
						ret.code = 2;
						break;
					default:
						break;
					}
					if(listener != null){
						listener.result(ret);
					}
				}
			})){
				showFaceBookErrorMessageToast(mContext, mFacebook.LAST_ERROR);
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				// Services with no share path in this method answer 4 at once.
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			if(mInstagram == null){
				mInstagram = new InstagramBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// Instagram reports synchronously: the boolean return alone decides between 2 and 1,
			// and no later callback is installed. On failure the listener is told first and the
			// error toast follows.
			if(!mInstagram.sendToInstagram(pic)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mInstagram.showErrorMessageToast(mContext, mInstagram.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}else if(data instanceof PocoShareData){
			// The dialog cannot be cancelled by the user. It is closed here when picPath is null,
			// and otherwise by dismissProgressDialog from the worker's finally block.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在分享到Poco...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			
			final PocoShareData pocoShareData = (PocoShareData)data;
			final String pocoId = pocoShareData.pocoId;
			final String pwd = pocoShareData.pwd;
			final String path = data.picPath;
			if(path == null){
				mProgressDialog.dismiss();
				return;
			}
			final String content = data.content;
			// Latitude and longitude arrive as strings. Null or empty gives null, and text such as
			// "31.2" becomes 31.2f. Float.valueOf throws NumberFormatException for text that is
			// not a number, and this parsing runs on the calling thread, outside the worker's try
			// block, after the dialog is already showing.
			Float lat = null;
			if(pocoShareData.lat != null && pocoShareData.lat.length() > 0){
				lat = Float.valueOf(pocoShareData.lat);
			}
			Float lon = null;
			if(pocoShareData.lon != null && pocoShareData.lon.length() > 0){
				lon = Float.valueOf(pocoShareData.lon);
			}
			// Final copies so that the anonymous worker can capture the parsed values.
			final Float Lat = lat;
			final Float Lon = lon;
			// Uploads on a new thread. Each run builds a fresh PocoBlog into mPoco, and SendMsg
			// receives the longitude before the latitude.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mPoco = new PocoBlog(mContext);
						mPoco.setUserId(pocoId);
						mPoco.setPassword(pwd);
						String result = mPoco.SendMsg(content, path, Lon, Lat);
						// Success needs both a non-null reply and LAST_ERROR equal to 12289; every
						// other outcome reports 2.
						if(result != null && mPoco.LAST_ERROR == 12289){
							// This local pocoId shadows the captured caller pocoId, so the works
							// id is looked up with the id PocoBlog returns, not the one in the
							// share data.
							String pocoId = mPoco.getPocoId();
							final String workId = mPoco.getWorksId(pocoId);
							// Results are posted to the main-thread handler, so the listener runs
							// on the main thread. The dismissal from finally is posted after this,
							// so the listener runs before the dialog closes.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShareResult ret = new ShareResult();
									ret.code = 1;
									ret.workId = workId;
									if(listener != null){
										listener.result(ret);;
									}
								}
							});
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShareResult ret = new ShareResult();
									ret.code = 2;
									if(listener != null){
										listener.result(ret);;
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShareResult ret = new ShareResult();
								ret.code = 2;
								if(listener != null){
									listener.result(ret);;
								}
							}
						});
						// The return inside catch still runs finally, so the dialog is dismissed
						// on every path that reaches the worker.
						return ;
					}  finally{
						 dismissProgressDialog();
					}
				}
			}).start();
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				// RenRen, TengXun and Tumblr answer 4 immediately, in the same way as DouBan.
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
				// 还没有分享
			}
		}else if(data instanceof TwitterShareData){
			if(mTwitter == null){
				mTwitter = new TwitterBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// Twitter, like Instagram, reports only from the boolean return, with null as the
			// second argument. On failure the listener is called before the toast.
			if(!mTwitter.sendToTwitter(pic, null)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mTwitter.showErrorMessageToast(mContext,  mTwitter.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}
	}
	
	/**
	 * Shares a picture with text. The branches match sharePicture except that Sina also receives
	 * the text, Qzone falls back to text when there is no picture, and the Poco worker calls the
	 * listener directly on its own thread.
	 */
	public void sharePictureAndText(ShareBaseData data,final SendCompletedListener listener){
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}
		
		if(data instanceof SinaShareData){
			// As in sharePicture, a missing Sina client gives only an alert and no callback.
			if(!Tools.checkApkExist(mContext, "com.sina.weibo")){// 没有安装新浪微博客户端
				AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
		        dialog.setTitle(mContext.getResources().getString(R.string.tip));
				dialog.setMessage(mContext.getResources().getString(R.string.installSinaWeiboTips));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
				dialog.show();
				return;
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			final String content = data.content;
			if(mSina == null){
				mSina = new SinaBlog(mContext);
			}
			mSina.setSendSinaResponse(new SinaBlog.SendSinaResponse() {
				@Override
				public void response(boolean ret, int ERROR_CODE) {
					if(ret){
						if(ERROR_CODE == 0){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 1;
							if(listener != null){
								listener.result(ret_result);
							}
							// 成功
						}else if(ERROR_CODE == 1){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 3;
							if(listener != null){
								listener.result(ret_result);
							}
							// 取消
						}else if(ERROR_CODE == 2 || ERROR_CODE == -10086){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 2;
							if(listener != null){
								listener.result(ret_result);
							}
							// 失败
						}
					}else{
						// 失败
						ShareResult ret_result = new ShareResult();
						ret_result.code = 2;
						if(listener != null){
							listener.result(ret_result);
						}
					}
				}
			});
			Intent intent = new Intent(mContext, SinaRequestActivity.class);
			intent.putExtra("pic", pic);
			// The text goes to SinaRequestActivity under the "content" extra, next to "pic".
			intent.putExtra("content", content);
			((Activity)mContext).startActivityForResult(intent, 2016);
		}else if(data instanceof QQShareData){
			String content = data.content;
			String pic = data.picPath;
			// Only the picture path is passed to sendToQQ below, and a null picture returns
			// without a callback.
			if(pic == null){
				return;
			}
			if (mQzone == null) {
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			if(!mQzone.sendToQQ(data.picPath)){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof QzoneShareData){
			String pic = data.picPath;
			String content = data.content;
			if (mQzone == null) {
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			
			// 有图片时发图片，否则发文字
			boolean sendSucceed = false;
			// If both picture and text are null, sendSucceed stays false, and the failure path
			// below reports 2 with whatever LAST_ERROR the client last held.
			if(pic != null){
				sendSucceed = mQzone.sendToPublicQzone(1, pic);
			}else if(content != null){
				sendSucceed = mQzone.sendToPublicQzone(0, content);
			}
			
			if(!sendSucceed){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof WXShareData){
			boolean b = ((WXShareData) data).WXSceneSession;
			String pic = data.picPath;
			Bitmap thumb = data.thumb;
			// The same 10240 KB rescale and thumbnail steps as in sharePicture apply before the
			// send.
			pic = scaleImage4WX(pic, ((WXShareData) data).cachePath, 10 * 1024);
			if(mWeiXin == null){
				mWeiXin = new WeiXinBlog(mContext);
			}
			if(thumb == null && pic != null){
				Bitmap bmp = Utils.DecodeImage(mContext, pic, 0, -1, 150, 150);
				thumb = MakeBmp.CreateBitmap(bmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);
			}else if(thumb != null){
				if(!thumb.isMutable()){
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
			}
			mWeiXin.setSendWXResponse(new WeiXinBlog.SendWXResponse() {
				@Override
				public void response(int retCode) {
					if(retCode == 0){
						ShareResult ret = new ShareResult();
						ret.code = 2;
						listener.result(ret);
					}else if(retCode == 1){
						ShareResult ret = new ShareResult();
						ret.code = 1;
						listener.result(ret);
					}else if(retCode == 2){
						ShareResult ret = new ShareResult();
						ret.code = 3;
						listener.result(ret);
					}
				}
			});
			// The text is not passed to sendToWeiXin; only the rescaled picture, the thumbnail and
			// the scene flag are.
			if(!mWeiXin.sendToWeiXin(pic, thumb, b)){
				showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, b);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof FaceBookShareData){
			if(mFacebook == null){
				mFacebook = new FacebookBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// This decode-and-send matches sharePicture; the text is not handed to Facebook.
			Bitmap bitmap = BitmapFactory.decodeFile(pic);
			if(bitmap == null){
				return;
			}
			if(!mFacebook.sendPhotoToFacebookBySDK(bitmap, new FacebookBlog.FaceBookSendCompleteCallback() {
				@Override
				public void sendComplete(int code, String faceBookInfo) {
					if(faceBookInfo != null && faceBookInfo.length() > 0){
						Toast.makeText(mContext, faceBookInfo, Toast.LENGTH_LONG).show();
					}
					ShareResult ret = new ShareResult();
					switch (code) {
					case 0:
						ret.code = 1;
						break;
					case 1:
						ret.code = 3;
						break;
					case 2:
						ret.code = 2;
						break;
					default:
						break;
					}
					if(listener != null){
						listener.result(ret);
					}
				}
			})){
				showFaceBookErrorMessageToast(mContext, mFacebook.LAST_ERROR);
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			if(mInstagram == null){
				mInstagram = new InstagramBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// This is the same synchronous Instagram report as in sharePicture.
			if(!mInstagram.sendToInstagram(pic)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mInstagram.showErrorMessageToast(mContext, mInstagram.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}else if(data instanceof PocoShareData){
			// The upload matches sharePicture, but every listener call here runs directly on the
			// worker thread, so a listener that updates views has to move to the main thread
			// itself.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在分享到Poco...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			
			final PocoShareData pocoShareData = (PocoShareData)data;
			final String pocoId = pocoShareData.pocoId;
			final String pwd = pocoShareData.pwd;
			final String path = data.picPath;
			if(path == null){
				mProgressDialog.dismiss();
				return;
			}
			final String content = data.content;
			Float lat = null;
			if(pocoShareData.lat != null && pocoShareData.lat.length() > 0){
				lat = Float.valueOf(pocoShareData.lat);
			}
			Float lon = null;
			if(pocoShareData.lon != null && pocoShareData.lon.length() > 0){
				lon = Float.valueOf(pocoShareData.lon);
			}
			final Float Lat = lat;
			final Float Lon = lon;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mPoco = new PocoBlog(mContext);
						mPoco.setUserId(pocoId);
						mPoco.setPassword(pwd);
						String result = mPoco.SendMsg(content, path, Lon, Lat);
						if(result != null && mPoco.LAST_ERROR == 12289){
							String pocoId = mPoco.getPocoId();
							String workId = mPoco.getWorksId(pocoId);
							ShareResult ret = new ShareResult();
							ret.code = 1;
							ret.workId = workId;
							if(listener != null){
								listener.result(ret);;
							}
						}else{
							ShareResult ret = new ShareResult();
							ret.code = 2;
							if(listener != null){
								listener.result(ret);;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ShareResult ret = new ShareResult();
						ret.code = 2;
						if(listener != null){
							listener.result(ret);;
						}
						return ;
					}  finally{
						 // dismissProgressDialog still posts the dismissal to the main thread, so
						 // only the dialog work, and not the listener, is moved there.
						 dismissProgressDialog();
					}
				}
			}).start();
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
				// 还没有分享
			}
		}else if(data instanceof TwitterShareData){
			if(mTwitter == null){
				mTwitter = new TwitterBlog(mContext);
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			// Only the picture path is sent, with null as the second argument, and the boolean
			// return decides the result.
			if(!mTwitter.sendToTwitter(pic, null)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mTwitter.showErrorMessageToast(mContext,  mTwitter.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}
	}
	
	/**
	 * Shares a link. Sina, QQ and Qzone need both a picture path and a URL: a missing picture
	 * returns silently, and a missing URL shows an empty-link toast, in both cases without a
	 * callback. The picture check comes first.
	 */
	public void shareUrl(ShareBaseData data,final SendCompletedListener listener){
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}
		
		if(data instanceof SinaShareData){
			if(!Tools.checkApkExist(mContext, "com.sina.weibo")){// 没有安装新浪微博客户端
				AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
		        dialog.setTitle(mContext.getResources().getString(R.string.tip));
				dialog.setMessage(mContext.getResources().getString(R.string.installSinaWeiboTips));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
				dialog.show();
				return;
			}
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			final String content = data.content;
			String title = data.urlTitle;
			String description = data.urlDescription;
			final String url = data.url;
			if(url == null){
				// 链接不能为空
				Toast.makeText(mContext, "链接为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(mSina == null){
				mSina = new SinaBlog(mContext);
			}
			mSina.setSendSinaResponse(new SinaBlog.SendSinaResponse() {
				@Override
				public void response(boolean ret, int ERROR_CODE) {
					if(ret){
						if(ERROR_CODE == 0){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 1;
							if(listener != null){
								listener.result(ret_result);
							}
							// 成功
						}else if(ERROR_CODE == 1){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 3;
							if(listener != null){
								listener.result(ret_result);
							}
							// 取消
						}else if(ERROR_CODE == 2 || ERROR_CODE == -10086){
							ShareResult ret_result = new ShareResult();
							ret_result.code = 2;
							if(listener != null){
								listener.result(ret_result);
							}
							// 失败
						}
					}else{
						// 失败
						ShareResult ret_result = new ShareResult();
						ret_result.code = 2;
						if(listener != null){
							listener.result(ret_result);
						}
					}
				}
			});
			// The extras carry the picture, the text, the link, the link title and the link
			// description; the title and description may be null.
			Intent intent = new Intent(mContext, SinaRequestActivity.class);
			intent.putExtra("pic", pic);
			intent.putExtra("content", content);
			intent.putExtra("link", url);
			intent.putExtra("link_title", title);
			intent.putExtra("link_content", description);
			((Activity)mContext).startActivityForResult(intent, 2016);
		}else if(data instanceof QQShareData){
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			String content = data.content;
			String urlTitle = data.urlTitle;
			String url = data.url;
			if(url == null){
				// 链接不能为空
				Toast.makeText(mContext, "链接为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(mQzone == null){
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			// sendUrlToQQ takes its arguments in the order picture, title, text, URL.
			if(!mQzone.sendUrlToQQ(pic, urlTitle, content, url)){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof QzoneShareData){
			String pic = data.picPath;
			if(pic == null){
				return;
			}
			String content = data.content;
			String urlTitle = data.urlTitle;
			String url = data.url;
			if(url == null){
				// 链接不能为空
				Toast.makeText(mContext, "链接为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(mQzone == null){
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			
			// sendToQzone2 takes the text first, then picture, title and URL, which differs from
			// the order used by sendUrlToQQ.
			if(!mQzone.sendToQzone2(content, pic, urlTitle, url)){// 分享到QQ空间
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof WXShareData){
			// The link share does not rescale the picture. It uses the picture only for a 150x150
			// thumbnail when no thumb is supplied, and the picture path may be null.
			String pic = data.picPath;
			Bitmap thumb = data.thumb;
			String title = data.urlTitle;
			String description = data.urlDescription;
			String url = data.url;
			if(url == null){
				Toast.makeText(mContext, "链接为空", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean b = ((WXShareData) data).WXSceneSession;
			if(mWeiXin == null){
				mWeiXin = new WeiXinBlog(mContext);
			}
			if(thumb == null && pic != null){
				Bitmap bmp = Utils.DecodeImage(mContext, pic, 0, -1, 150, 150);
				thumb = MakeBmp.CreateBitmap(bmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);
			}else if(thumb != null){
				if(!thumb.isMutable()){
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
			}
			mWeiXin.setSendWXResponse(new WeiXinBlog.SendWXResponse() {
				@Override
				public void response(int retCode) {
					if(retCode == 0){
						ShareResult ret = new ShareResult();
						ret.code = 2;
						listener.result(ret);
					}else if(retCode == 1){
						ShareResult ret = new ShareResult();
						ret.code = 1;
						listener.result(ret);
					}else if(retCode == 2){
						ShareResult ret = new ShareResult();
						ret.code = 3;
						listener.result(ret);
					}
				}
			});
			// b again selects the scene and the error wording; the thumbnail may be null when
			// neither thumb nor picture was given.
			if(!mWeiXin.sendUrlToWeiXin(url, title, description, thumb, b)){
				showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, b);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof FaceBookShareData){
			if(mFacebook == null){
				mFacebook = new FacebookBlog(mContext);
			}
			// Facebook needs only the URL; title and description may be null. The callback mapping
			// matches the picture branch.
			String description = data.urlDescription;
			String title = data.urlTitle;
			String url = data.url;
			if(url == null){
				Toast.makeText(mContext, "链接为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!mFacebook.sendUrlToFacebookBySDK(title, description, url, new FacebookBlog.FaceBookSendCompleteCallback() {
				@Override
				public void sendComplete(int code, String faceBookInfo) {
					if(faceBookInfo != null && faceBookInfo.length() > 0){
						Toast.makeText(mContext, faceBookInfo, Toast.LENGTH_LONG).show();
					}
					ShareResult ret = new ShareResult();
					switch (code) {
					case 0:
						ret.code = 1;
						break;
					case 1:
						ret.code = 3;
						break;
					case 2:
						ret.code = 2;
						break;
					default:
						break;
					}
					if(listener != null){
						listener.result(ret);
					}
				}
			})){
				showFaceBookErrorMessageToast(mContext, mFacebook.LAST_ERROR);
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			// 还没有分享
			if(listener != null){
				// Instagram, Poco, RenRen, TengXun, Tumblr and Twitter have no link path in this
				// method, so each answers 4.
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof PocoShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TwitterShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}
	}
	
	/**
	 * Shares the video at data.videoPath. This is the only share method with a final else, so an
	 * unmatched data type still gets 4.
	 */
	public void shareVideo(ShareBaseData data,final SendCompletedListener listener){
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}
		
		if(data instanceof SinaShareData){
			if(!Tools.checkApkExist(mContext, "com.sina.weibo")){// 没有安装新浪微博客户端
				AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
		        dialog.setTitle(mContext.getResources().getString(R.string.tip));
				dialog.setMessage(mContext.getResources().getString(R.string.installSinaWeiboTips));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
				dialog.show();
				return;
			}
			// The video path sits in a variable named pic, and a null path returns without a
			// callback.
			String pic = data.videoPath;
			if(pic == null){
				return;
			}
			final String content = data.content;
			if(mSina == null){
				mSina = new SinaBlog(mContext);
			}
			// With checkSupportNewApi true, the path goes to SinaRequestActivity under "video".
			// Otherwise an alert tells the user to pick the video inside the Sina client.
			if(mSina.checkSupportNewApi()){
				mSina.setSendSinaResponse(new SinaBlog.SendSinaResponse() {
					@Override
					public void response(boolean ret, int ERROR_CODE) {
						if(ret){
							if(ERROR_CODE == 0){
								ShareResult ret_result = new ShareResult();
								ret_result.code = 1;
								if(listener != null){
									listener.result(ret_result);
								}
								// 成功
							}else if(ERROR_CODE == 1){
								ShareResult ret_result = new ShareResult();
								ret_result.code = 3;
								if(listener != null){
									listener.result(ret_result);
								}
								// 取消
							}else if(ERROR_CODE == 2 || ERROR_CODE == -10086){
								ShareResult ret_result = new ShareResult();
								ret_result.code = 2;
								if(listener != null){
									listener.result(ret_result);
								}
								// 失败
							}
						}else{
							// 失败
							ShareResult ret_result = new ShareResult();
							ret_result.code = 2;
							if(listener != null){
								listener.result(ret_result);
							}
						}
					}
				});
				Intent intent = new Intent(mContext, SinaRequestActivity.class);
				intent.putExtra("video", pic);
				intent.putExtra("content", content);
				((Activity)mContext).startActivityForResult(intent, 2016);
			}else{
				// This path installs no SendSinaResponse. Only the OK button starts
				// SinaRequestActivity, and it passes the text alone; closing the alert another way
				// starts nothing.
				AlertDialog dialog =  new AlertDialog.Builder(mContext).create();
		        dialog.setTitle(mContext.getResources().getString(R.string.tip));
				dialog.setMessage("请打开新浪微博后在相册内选择你要分享的视频");
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Intent intent = new Intent(mContext, SinaRequestActivity.class);
						intent.putExtra("content", content);
						((Activity)mContext).startActivityForResult(intent, 2016);
					}
				});
				dialog.show();
			}
		}else if(data instanceof QQShareData){
			// QQ video sharing always answers 4.
			ShareResult ret = new ShareResult();
			ret.code = 4;
			if(listener != null){
				listener.result(ret);
			}
		}else if(data instanceof QzoneShareData){
			if (mQzone == null) {
				mQzone = new QzoneBlog2(mContext);
			}
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int code) {
					ShareResult ret_result = new ShareResult();
					if(code == 1001){
						ret_result.code = 1;
					}else if(code == 1002){
						ret_result.code = 3;
					}else if(code == 1003){
						ret_result.code = 2;
					}
					if(listener != null){
						listener.result(ret_result);
					}
				}
			});
			
			// Type 2 is used with the video path, and videoPath is not checked for null before the
			// call.
			if(!mQzone.sendToPublicQzone(2, data.videoPath)){
				showQQErrorMessageToast(mContext, mQzone.LAST_ERROR);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof WXShareData){
			// shareVideoDirect chooses between handing the file straight to the WeiXin app with an
			// explicit ACTION_SEND and simply opening the app through WeiXinBlog.
			boolean share_file = ((WXShareData) data).shareVideoDirect;
			if(share_file){
				// 直接把视频文件交给微信的分享界面
				String path = data.videoPath;
				// An empty path or a missing file ends the branch without a callback.
				if(path != null && path.length() > 0){
					File file = new File(path);
					if(file.exists()){
						Intent intent = new Intent();
						ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
						intent.setComponent(componentName);
						intent.setAction(Intent.ACTION_SEND);
						// The file must lie under a path configured for the provider whose
						// authority is the package name plus ".wechatShare"; otherwise
						// getUriForFile throws IllegalArgumentException.
						intent.setType("video/*");
						// a file link may not leave the app from N on: WeChat gets a content link it may read (the share provider's)
						intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".wechatShare", file));
				        // setFlags replaces any earlier flags, so the read grant is added after it
				        // with addFlags. Reversing the two calls would drop
				        // FLAG_GRANT_READ_URI_PERMISSION.
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        ((Activity)mContext).startActivity(intent);
				        // Code 1 is reported as soon as the activity has been started; what
				        // happens afterwards inside the WeiXin app is not observed.
				        ShareResult ret = new ShareResult();
						ret.code = 1;
						if(listener != null){
							listener.result(ret);
						}
					}
				}
			}else{
				if(mWeiXin == null){
					mWeiXin = new WeiXinBlog(mContext);
				}
				// When the app is present it is only opened, and the listener is never called.
				// When it is absent, the not-installed toast for 20496 is shown and the listener
				// gets 4.
				if(mWeiXin.isWXAppInstalled()){
					mWeiXin.openWeiXinWithSDK();
				}else{
					showWeiXinErrorMessage(mContext, 20496, true);
					ShareResult ret = new ShareResult();
					ret.code = 4;
					if(listener != null){
						listener.result(ret);
					}
				}
			}
		}else if(data instanceof FaceBookShareData){
			if(mFacebook == null){
				mFacebook = new FacebookBlog(mContext);
			}
			String video = data.videoPath;
			if(video == null){
				return;
			}
			// The video goes to the SDK as a path, unlike the picture branch, which decodes a
			// Bitmap first. The callback mapping is the same.
			if(!mFacebook.sendVideoToFacebookBySDK(video, new FacebookBlog.FaceBookSendCompleteCallback() {
				@Override
				public void sendComplete(int code, String faceBookInfo) {
					if(faceBookInfo != null && faceBookInfo.length() > 0){
						Toast.makeText(mContext, faceBookInfo, Toast.LENGTH_LONG).show();
					}
					ShareResult ret = new ShareResult();
					switch (code) {
					case 0:
						ret.code = 1;
						break;
					case 1:
						ret.code = 3;
						break;
					case 2:
						ret.code = 2;
						break;
					default:
						break;
					}
					if(listener != null){
						listener.result(ret);
					}
				}
			})){
				showFaceBookErrorMessageToast(mContext, mFacebook.LAST_ERROR);
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			if(mInstagram == null){
				mInstagram = new InstagramBlog(mContext);
			}
			String pic = data.videoPath;
			if(pic == null){
				return;
			}
			// sendVideoToInstagram's return is the only result, and no callback is installed.
			if(!mInstagram.sendVideoToInstagram(pic)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mInstagram.showErrorMessageToast(mContext, mInstagram.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}else if(data instanceof PocoShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TwitterShareData){
			if(mTwitter == null){
				mTwitter = new TwitterBlog(mContext);
			}
			String pic = data.videoPath;
			if(pic == null){
				return;
			}
			// This is synchronous like sendToTwitter, with null as the second argument.
			if(!mTwitter.sendVideoToTwitter(pic, null)){
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 2;
					listener.result(ret);
				}
				mTwitter.showErrorMessageToast(mContext,  mTwitter.LAST_ERROR);
			}else{
				if(listener != null){
					ShareResult ret = new ShareResult();
					ret.code = 1;
					listener.result(ret);
				}
			}
		}else{// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}
	}
	
	/**
	 * Shares a file. Only the WeiXin branch sends anything; the other listed types get 4, and an
	 * unmatched type gets nothing.
	 */
	public void shareFile(ShareBaseData data,final SendCompletedListener listener){
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}else if(data instanceof SinaShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof QQShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof QzoneShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof WXShareData){
			// The picture path serves only as the source of a thumbnail. The file itself is sent
			// from filePath, with content as its text.
			String pic = data.picPath;
			String file = ((WXShareData) data).filePath;
			String text = data.content;
			Bitmap thumb = data.thumb;
			if(mWeiXin == null){
				mWeiXin = new WeiXinBlog(mContext);
			}
			if(thumb == null && pic != null){
				Bitmap bmp = Utils.DecodeImage(mContext, pic, 0, -1, WX_THUMB_SIZE, WX_THUMB_SIZE);
				thumb = MakeBmp.CreateBitmap(bmp, WX_THUMB_SIZE, WX_THUMB_SIZE, -1, 0, Bitmap.Config.ARGB_8888);
			}else if(thumb != null){
				if(!thumb.isMutable()){
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
			}
			mWeiXin.setSendWXResponse(new WeiXinBlog.SendWXResponse() {
				@Override
				public void response(int retCode) {
					if(retCode == 0){
						ShareResult ret = new ShareResult();
						ret.code = 2;
						listener.result(ret);
					}else if(retCode == 1){
						ShareResult ret = new ShareResult();
						ret.code = 1;
						listener.result(ret);
					}else if(retCode == 2){
						ShareResult ret = new ShareResult();
						ret.code = 3;
						listener.result(ret);
					}
				}
			});
			if(!mWeiXin.sendFileToWeiXin(file, text, thumb)){
				// This branch always uses the session wording (sendCircle true) for errors,
				// because WXShareData's scene flag is not read here.
				showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, true);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof FaceBookShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof PocoShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TwitterShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}
	}
	
	/**
	 * Shares an emoji; only WeiXin is handled, and every other listed type answers 4.
	 */
	public void shareEmoji(ShareBaseData data,final SendCompletedListener listener){
		if(data == null){
			ShareResult ret = new ShareResult();
			ret.code = 2;
			listener.result(ret);
			return;
		}
		
		if(data instanceof SinaShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof QQShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof QzoneShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof WXShareData){
			// No thumbnail is generated here. A null thumb is passed on as null, and an immutable
			// one is replaced by a mutable copy.
			String emoji = ((WXShareData) data).EmojiPath;
			Bitmap thumb = data.thumb;
			if(mWeiXin == null){
				mWeiXin = new WeiXinBlog(mContext);
			}
			if(thumb != null){
				if(!thumb.isMutable()){
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
			}
			mWeiXin.setSendWXResponse(new WeiXinBlog.SendWXResponse() {
				@Override
				public void response(int retCode) {
					if(retCode == 0){
						ShareResult ret = new ShareResult();
						ret.code = 2;
						listener.result(ret);
					}else if(retCode == 1){
						ShareResult ret = new ShareResult();
						ret.code = 1;
						listener.result(ret);
					}else if(retCode == 2){
						ShareResult ret = new ShareResult();
						ret.code = 3;
						listener.result(ret);
					}
				}
			});
			if(!mWeiXin.sendEmojiToWeiXin(emoji, thumb)){
				// As in shareFile, errors use the session wording whatever the data's scene.
				showWeiXinErrorMessage(mContext, mWeiXin.LAST_ERROR, true);
				ShareResult ret = new ShareResult();
				ret.code = 2;
				if(listener != null){
					listener.result(ret);
				}
			}
		}else if(data instanceof FaceBookShareData){
			// 不支持
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof DouBanShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof InstagramShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof PocoShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof RenRenShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TengXunShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TumblrShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}else if(data instanceof TwitterShareData){
			// 还没有分享
			if(listener != null){
				ShareResult ret = new ShareResult();
				ret.code = 4;
				listener.result(ret);
			}
		}
	}
	
	/**
	 * Forwards the host activity's result to QzoneBlog2 and FacebookBlog, passing the latter an
	 * extra -1. Each client gets the result only if an earlier bind or share has already created
	 * it, so results arriving after clear() are dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mQzone != null){
			mQzone.onActivityResult(requestCode, resultCode, data);
		}
		if(mFacebook != null){
			mFacebook.onActivityResult(requestCode, resultCode, data, -1);
		}
	}
	
	/**
	 * Toasts a message for known FacebookBlog LAST_ERROR values; unknown codes and a null context
	 * show nothing. Only 20496 uses a string resource, and the other messages are fixed Chinese
	 * texts.
	 */
	public void showFaceBookErrorMessageToast(Context context, int ERROR_CODE){
		if(context == null){
			return;
		}
		
		switch(ERROR_CODE){
		case 20496:
			// 没有安装客户端
			Toast.makeText(context, context.getResources().getString(R.string.installFacebookTips), Toast.LENGTH_LONG).show();
			break;
		case 16386:
			// 唤起Facebook客户端失败
			Toast.makeText(context, "唤起Facebook客户端失败，请确认Facebook处于启动状态后再重试发送。", Toast.LENGTH_LONG).show();
			break;
		case 20501:
			// URL地址出现问题。
			Toast.makeText(context, "URL地址出现问题。", Toast.LENGTH_LONG).show();
			break;
		case 20483:
			// 内容不能为空。
			Toast.makeText(context, "内容不能为空。", Toast.LENGTH_LONG).show();		
			break;
		case 20500:
			// 图片不存在，请检查图片路径。
			Toast.makeText(context, "图片不存在，请检查图片路径。", Toast.LENGTH_LONG).show();
			break;
		case 20499:
			// 缩略图出现问题。
			Toast.makeText(context, "缩略图出现问题。", Toast.LENGTH_LONG).show();
			break;
		case 20502:
			// 视频不存在，请检查视频路径。
			Toast.makeText(context, "视频不存在，请检查视频路径。", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toasts WeiXinBlog error codes from string resources. sendCircle matters only for 20498,
	 * where true picks version_low1 and false picks version_low2. Unknown codes show nothing.
	 */
	public void showWeiXinErrorMessage(Context context, int errorCode, boolean sendCircle){
		if(context == null){
			return;
		}
		switch (errorCode) {
		case 20496:
			Toast.makeText(context, context.getResources().getString(R.string.share_weixin_error_client_no_install), Toast.LENGTH_LONG).show();
			break;
		case 20498:
			if(sendCircle){
				Toast.makeText(context, context.getResources().getString(R.string.share_weixin_error_client_version_low1), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.share_weixin_error_client_version_low2), Toast.LENGTH_LONG).show();
			}
			break;
		case 20483:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_context_is_null), Toast.LENGTH_LONG).show();
			break;
		case 20503:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_file_is_null), Toast.LENGTH_LONG).show();
			break;
		case 20500:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_image_is_null), Toast.LENGTH_LONG).show();
			break;
		case 20501:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_url), Toast.LENGTH_LONG).show();
			break;
		case 20499:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_thumb), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toasts QzoneBlog2 errors for both the QQ and the Qzone branches, using the same resource
	 * strings as the WeiXin method for the shared codes.
	 */
	public void showQQErrorMessageToast(Context context, int ERROR_CODE){
		if(context == null){
			return;
		}
		switch (ERROR_CODE) {
		case 20496:
			Toast.makeText(context, context.getResources().getString(R.string.share_qq_error_clinet_no_install), Toast.LENGTH_LONG).show();
			break;
		case 20483:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_context_is_null), Toast.LENGTH_LONG).show();
			break;
		case 20500:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_image_is_null), Toast.LENGTH_LONG).show();
			break;
		case 20501:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_url), Toast.LENGTH_LONG).show();
			break;
		case 20499:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_thumb), Toast.LENGTH_LONG).show();
			break;
		case 20502:
			Toast.makeText(context, context.getResources().getString(R.string.share_error_video_is_null), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from the Poco worker's finally block. isShowing is checked on the worker thread, but
	 * the dismissal and the clearing of the field are posted to the main thread. The runnable
	 * reads mProgressDialog when it runs, so it closes whichever dialog the field holds by then.
	 */
	private void dismissProgressDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			});
		}
	}
	
	/**
	 * 扫描路径获取文件大小
	 * @param path 文件路径
	 * @return 文件的大小（单位：bytes）
	 */
	public static long getFileSize3(String path)
	{
		// Returns 0 for a null or empty path, a missing file, a directory or any exception while
		// opening; otherwise it returns the length the channel reports.
		if(TextUtils.isEmpty(path)) return 0;
		
		File file = new File(path);
		
		FileChannel fc = null;
		long count = 0;
		
		try {
			if (file.exists() && file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				fc = fis.getChannel();
				count = fc.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The close sits in finally so that it runs whether or not size() threw.
			if(fc != null)
			{
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return count;
	}
	
	/**
	 * 图片达到maxSizeKb时缩小到约400万像素并另存为jpg
	 * @param srcImage 原图路径
	 * @param desImagePathByScale 缩小后的保存路径，为空时在原文件名后加"_temp"
	 * @return 要分享的图片路径
	 */
	public static String scaleImage4WX(String srcImage,String desImagePathByScale, int maxSizeKb){
		// Returns the source path unchanged when it is empty, missing or under the limit. The size
		// check divides bytes by 1024 using integer division, so with maxSizeKb 10240 a
		// 10,485,759-byte file (10239 KB) is kept, while a 10,485,760-byte file is rescaled.
		String path = srcImage;
		
		if(!TextUtils.isEmpty(srcImage) && new File(srcImage).exists())
		{
			long size = getFileSize3(srcImage);
			if((size / 1024) >= maxSizeKb)
			{
				Bitmap img = Utils.DecodeFile(srcImage, null, true);
				// The 2000x2000 target is used only when decoding returns null.
				int t_w = 2000, t_h = 2000;
				if (img != null) {
					int w = img.getWidth();
					int h = img.getHeight();
					
					// A 4000x3000 image gives 12,000,000 / 4,000,000 = 3 and bili ≈ 1.732, so the
					// target is 2309x1732, about 4 million pixels.
					double bili = Math.sqrt((double)w * h / 4000000);
					
					// The same formula also enlarges small images: 1500x1000 gives bili ≈ 0.612
					// and a target of 2449x1632. The int casts truncate, so the result lands just
					// under four million pixels.
					t_w = (int)(w / bili);
					t_h = (int)(h / bili);
				}
				
				int dc = 0;
				
				Bitmap result = MakeBmpV2.CreateBitmapV2(img, 0, dc, 
						-1, t_w, t_h, 
						Bitmap.Config.ARGB_8888);
				// A non-empty destination wins. Otherwise the name is built beside the source:
				// "/a/b/photo.jpg" becomes "/a/b/photo_temp.jpg". The original extension is kept
				// even though the data written is JPEG.
				if(!TextUtils.isEmpty(desImagePathByScale))
				{
					path = desImagePathByScale;
				}
				else
				{
					String newpicname;
					// This naming needs a "." after the last "/". If the dot is absent or comes
					// before the slash, substring throws StringIndexOutOfBoundsException.
					int i = srcImage.lastIndexOf("/");
					int j = srcImage.lastIndexOf(".");
					newpicname = srcImage.substring(i + 1, j);
					newpicname = newpicname + "_temp";
					path = srcImage.substring(0, i + 1) + newpicname + srcImage.substring(j);
				}
				
				// The bitmap is written at quality 96 to the chosen path, and that path is what
				// the caller then shares.
				ImageUtils2Java.WriteJpgAndCount(result, 96, path);
			}
		}
		
		return path;
	}
	
	/**
	 * Drops every client so that the next bind or share creates fresh ones. SinaBlog, QzoneBlog2,
	 * WeiXinBlog, TwitterBlog and FacebookBlog have their clear() called first, while PocoBlog and
	 * InstagramBlog are only dereferenced.
	 */
	public void clear()
	{
		if(mPoco != null)
		{
			mPoco = null;
		}
		
		if(mSina != null)
		{
			mSina.clear();
			mSina = null;
		}
		
		if(mQzone != null)
		{
			mQzone.clear();
			mQzone = null;
		}
		
		if(mWeiXin != null)
		{
			mWeiXin.clear();
			mWeiXin = null;
		}
		
		if(mTwitter != null)
		{
			mTwitter.clear();
			mTwitter = null;
		}
		
		if(mFacebook != null)
		{
			mFacebook.clear();
			mFacebook = null;
		}
		
		if(mInstagram != null)
		{
			mInstagram = null;
		}
		
	}
	
}
