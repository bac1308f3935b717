package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.site2.ThemeSite;
import app.util.AppUtils;
import app.util.UserSession;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.area.AreaInfo;
import cn.garmevio.login.area.AreaPage;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.SettingPagesTest;
import cn.garmevio.setting.activity.SettingActivity;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AccountBackend;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * Sign-up and sign-in by phone and SMS code as LoginActivity opens it: the welcome page's account
 * entry shows the phone page, its code button picks a country, the SMS code goes to the number in
 * that country, and the code and a password make the account and sign it in. From the settings
 * opened at the app's start: a sign-in through the onboarding, then out and in as another user; a
 * partner account binds a free phone from the account row; a phone of another account shows its owner;
 * a sign-up ends on the profile form, and the sign-in pages still draw after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.garmevio.exception.MyApplication.class)
public class PhoneCodeLoginTest
{
	private LoginActivity activity;

	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePickedCountryCodeIsSentAndTheSmsCodeSignsIn() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		// MyApplication registers the site framework and keeps the application for the stats.
		Intent intent = new Intent(app.getPackageName() + ".community.action.register");
		intent.setClass(app, LoginActivity.class);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		((app.site2.AccountSite)top()).openAccount(activity);
		idle();
		MobileLoginPage page = (MobileLoginPage)activity.getSiteManager();
		StartTestSupport.drawScreen(activity, "phone-step");

		// the code button opens the country list; picking the United Kingdom shows +44
		current(page).findViewById(R.id.code).performClick();
		idle();
		AreaPage areas = (AreaPage)activity.getSiteManager();
		ListView list = find(areas, ListView.class);
		int uk = -1;
		for(int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if("United Kingdom".equals(((AreaInfo)list.getAdapter().getItem(i)).getEnglishName()))
			{
				uk = i;
			}
		}
		list.performItemClick(null, uk, uk);
		idle();
		assertTrue(activity.getSiteManager() == page);
		assertEquals("+44", ((TextView)current(page).findViewById(R.id.code)).getText().toString());

		// an unknown number: the register SMS goes to +44, not +86
		((EditText)current(page).findViewById(R.id.editText)).setText("7700900123");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> backend.lastCode("44", "7700900123") != null);
		assertNull(backend.lastCode("86", "7700900123"));
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);

		// the code is checked, then a password makes the account and signs it in; the error tip says nothing yet
		StartTestSupport.drawScreen(activity, "code-step");
		assertEquals("", ((TextView)current(page).findViewById(R.id.errorTip)).getText().toString());
		ViewGroup boxes = current(page).findViewById(R.id.editParent);
		String code = backend.lastCode("44", "7700900123");
		for(int i = 0; i < boxes.getChildCount(); i++)
		{
			((EditText)boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
		}
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		StartTestSupport.drawScreen(activity, "set-password-step");
		assertEquals(activity.getString(R.string.login2_password_tip), ((TextView)current(page).findViewById(R.id.passwordTip)).getText().toString());
		// typed by keys, as the input's key listener takes the characters a password may hold
		EditText password = current(page).findViewById(R.id.editText);
		for(KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("20261216".toCharArray()))
		{
			password.dispatchKeyEvent(key);
		}
		assertEquals("20261216", password.getText().toString());
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> top() instanceof ThemeSite);
		assertTrue(LoginHelper.isLogin(activity, null));
		assertNotNull(SettingManager.getInstance(activity).getUserId(true));
		// the account-info page's register time is kept from the user info
		Long.parseLong(SettingManager.getAccount(activity).getRegisterTime());

		// the profile form after the sign-up: a picked photo is cropped and uploaded with the new account's token
		FillUserInfoPage form = (FillUserInfoPage)activity.getSiteManager();
		// the form draws: the password page let go of its pictures without recycling the ones the form shows too
		StartTestSupport.drawScreen(activity, "profile-form");
		File photo = new File(activity.getCacheDir(), "head.png");
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		try(FileOutputStream os = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		form.onActivityResult_2(33, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
		idle();
		// the crop is saved under the cache folder the first test of this JVM named (UserSession's constant)
		new File(UserSession.cachedHeadImagePath).getParentFile().mkdirs();
		ReflectionHelpers.<View>getField(activity.getSiteManager(), "doneBtn").performClick();
		waitFor(() -> activity.getSiteManager() == form);
		assertTrue(SettingManager.getInstance(activity).getAvatar().startsWith("http://127.0.0.1/account/pic/"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void afterSigningOutInSettingsAnotherUserSignsInThere() throws Exception
	{
		AccountBackend backend = startServers();
		String ann = backend.addUser("86", "13800000051", "secret12", "Ann");
		String bob = backend.addUser("86", "13800000052", "secret12", "Bob");
		SettingActivity settings = SettingPagesTest.openFromStart();
		KeyHandlingPage settingPage = settings.getSiteManager();
		signInFromSettings(settings, "13800000051");
		assertTrue(LoginHelper.isLogin(settings, null));
		// the community asks which account the sign-in is (OAuth/ReLoginWithDiff) and keeps the answer's profile
		CommunityBackend community = (CommunityBackend)StubServer.handler("/community/");
		waitFor(() -> String.valueOf(UserPrefs.getUserIcon(settings)).endsWith("/community/media/avatar/" + ann + ".png"));
		assertTrue(community.requests().contains("oauth/reloginwithdiff"));
		assertEquals(ann, UserPrefs.getUserId(settings));
		assertEquals("Ann", UserPrefs.getNickname(settings));

		// signing out, then in as Bob on the same screen
		ReflectionHelpers.<View>getField(settingPage, "logoutText").performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(app.res2.ViewIds.tv_right_button).performClick();
		idle();
		assertNull(SettingManager.getInstance(settings).getUserId(true));
		signInFromSettings(settings, "13800000052");
		assertEquals(bob, SettingManager.getInstance(settings).getUserId(true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPartnerAccountBindsAFreePhoneFromTheAccountRow() throws Exception
	{
		AccountBackend backend = startServers();
		SettingActivity settings = SettingPagesTest.openFromStart(() -> signInByPartner("wx_ann"));
		BindMobileView bind = openBindPage(settings, "13800001111");
		waitFor(() -> current(bind.pageContainer).findViewById(R.id.editParent) != null);
		String code = backend.lastCode("86", "13800001111");

		// a wrong code says so; the right one, then a password, bind the phone
		enterCode(bind.pageContainer, code.equals("000000") ? "111111" : "000000");
		TextView tip = current(bind.pageContainer).findViewById(R.id.errorTip);
		waitFor(() -> tip.getVisibility() == View.VISIBLE && "验证码错误".equals(tip.getText().toString()));
		enterCode(bind.pageContainer, code);
		waitFor(() -> current(bind.pageContainer).findViewById(R.id.pwdState) != null);
		((EditText)current(bind.pageContainer).findViewById(R.id.editText)).setText("secret12");
		tap(current(bind.pageContainer).findViewById(R.id.next));
		waitFor(() -> "13800001111".equals(SettingManager.getInstance(settings).getMobile()));

		// the account row now opens the account page, which shows the phone
		ReflectionHelpers.<View>getField(settings.getSiteManager(), "accountBtn").performClick();
		idle();
		KeyHandlingPage account = settings.getSiteManager();
		waitFor(() -> ReflectionHelpers.<Boolean>getField(account, "loaded"));
		TextView phone = ((cn.garmevio.albumCache.view.CacheArrowBtn)ReflectionHelpers.getField(account, "modifyPhoneBtn")).getArrowText();
		assertEquals("13800001111", phone.getText().toString());

		// its change-phone row: the password, then the new phone's step in words, the area code +86 before it
		ReflectionHelpers.<View>getField(account, "modifyPhoneBtn").performClick();
		idle();
		KeyHandlingPage change = settings.getSiteManager();
		ReflectionHelpers.<EditText>getField(change, "passwordEdit").setText("secret12");
		ReflectionHelpers.<View>getField(change, "nextButton").performClick();
		waitFor(() -> StartTestSupport.onScreen(change.findViewById(R.id.change_phone_get_identify_code)));
		assertEquals("+86", ((TextView)change.findViewById(R.id.change_phone_code)).getText().toString());
		assertEquals(settings.getString(R.string.login_get_code), ((TextView)change.findViewById(R.id.change_phone_get_identify_code)).getText().toString());
		StartTestSupport.drawScreen(settings, "change-phone-step");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhoneOfAnotherAccountShowsItsOwnerWhoseAccountCanSignIn() throws Exception
	{
		AccountBackend backend = startServers();
		String cal = backend.addUser("86", "13800000061", "secret12", "Cal");
		SettingActivity settings = SettingPagesTest.openFromStart(() -> signInByPartner("wx_bo"));
		BindMobileView bind = openBindPage(settings, "13800000061");
		LoginActivity login = (LoginActivity)bind.getContext();
		waitFor(() -> login.getSiteManager() instanceof BindConflictView);
		BindConflictView conflict = (BindConflictView)login.getSiteManager();
		String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date());
		waitFor(() -> "Cal".equals(conflict.nameText.getText().toString()));
		assertEquals(login.getString(R.string.bind_mobile_register, today), conflict.dateText.getText().toString());
		StartTestSupport.drawScreen(login, "bind-conflict");

		// another phone: back to the bind page; signing in with this account: its password page
		tap(conflict.bindBtn);
		waitFor(() -> login.getSiteManager() == bind);
		tap(current(bind.pageContainer).findViewById(R.id.next));
		waitFor(() -> login.getSiteManager() instanceof BindConflictView);
		BindConflictView again = (BindConflictView)login.getSiteManager();
		tap(again.loginBtn);
		waitFor(() -> login.getSiteManager() instanceof MobileLoginView);
		assertNull(SettingManager.getInstance(login).getUserId(true));
		MobileLoginView page = (MobileLoginView)login.getSiteManager();
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> cal.equals(SettingManager.getInstance(login).getUserId(true)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSignUpFromSettingsShowsTheProfileForm() throws Exception
	{
		AccountBackend backend = startServers();
		SettingActivity settings = SettingPagesTest.openFromStart();
		KeyHandlingPage settingPage = settings.getSiteManager();
		MobileLoginPage page = phonePageFromSettings(settings, "13800000071");
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);
		enterCode(page.pageContainer, backend.lastCode("86", "13800000071"));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> settings.getSiteManager() instanceof FillUserInfoPage);
		// the form draws: the password page let go of its pictures without recycling the ones the form shows too
		StartTestSupport.drawScreen(settings, "profile-form-from-settings");

		// skipped; signed out, the sign-in's welcome page draws too (the password page recycled none of its pictures)
		settings.getSiteManager().findViewById(R.id.fill_info_skip_btn).performClick();
		ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mConfirm").performClick();
		waitFor(() -> settings.getSiteManager() == settingPage);
		ReflectionHelpers.<View>getField(settingPage, "logoutText").performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(app.res2.ViewIds.tv_right_button).performClick();
		idle();
		ReflectionHelpers.<View>getField(settingPage, "loginText").performClick();
		idle();
		StartTestSupport.drawScreen(settings, "welcome-after-sign-up");
	}

	@Test
	public void aSignUpWhoseUserInfoFailsStillShowsTheProfileForm() throws Exception
	{
		AccountBackend backend = startServers();
		SettingActivity settings = SettingPagesTest.openFromStart();
		MobileLoginPage page = phonePageFromSettings(settings, "13800000072");
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);
		enterCode(page.pageContainer, backend.lastCode("86", "13800000072"));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		// the account is made, but the server fails the user info asked for next
		LoginConstant.GET_USER_INFO_URL = LoginConstant.loginBaseUrl + "/member/product/gone";
		try
		{
			((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
			tap(current(page).findViewById(R.id.next));
			waitFor(() -> settings.getSiteManager() instanceof FillUserInfoPage);
		}
		finally
		{
			LoginConstant.setFullUrl("1.0", false);
			close(settings);
		}
	}

	@Test
	public void aRefusedSignUpSaysWhyAndTakesTapsAgain() throws Exception
	{
		AccountBackend backend = startServers();
		SettingActivity settings = SettingPagesTest.openFromStart();
		MobileLoginPage page = phonePageFromSettings(settings, "13800000074");
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);
		enterCode(page.pageContainer, backend.lastCode("86", "13800000074"));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		// someone else signs the number up meanwhile
		backend.addUser("86", "13800000074", "other123", "Dee");
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));
		TextView tip = current(page).findViewById(R.id.errorTip);
		waitFor(() -> "该手机号已注册".equals(tip.getText().toString()));
		assertTrue(current(page).findViewById(R.id.next).isEnabled());
		close(settings);
	}

	/**
	 * The settings and the home under them destroyed, as leaving the app does: the home page takes its
	 * listener off the app's event bus (EventBus2) and its community tabs unregister from the community's
	 * (EventBus), both static and so outliving the test; else a later test's account change (event 9)
	 * would reach them, and they would re-read the account with this test's (signed-out) application.
	 */
	private static void close(SettingActivity settings)
	{
		for(Activity a : new Activity[]{settings, ReflectionHelpers.getStaticField(SettingPagesTest.class, "home")})
		{
			org.robolectric.android.controller.ActivityController<?> c = ReflectionHelpers.getField(shadowOf(a), "controller");
			c.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(shadows = WelcomeWeChatLoginTest.InstalledWeChat.class)
	public void onTheR1ThemeAnUnknownNumberIsOfferedWeChatWhichCancelsOrSignsIn() throws Exception
	{
		AccountBackend backend = startServers();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		SettingActivity settings = SettingPagesTest.openFromStart();
		// a build of the r1 theme
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("MY_CHANNEL_VALUE", "_r1");
		try
		{
			MobileLoginPage page = phonePageFromSettings(settings, "13800000073");
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTypeDialog && ShadowDialog.getLatestDialog().isShowing());
			LoginTypeDialog dialog = (LoginTypeDialog)ShadowDialog.getLatestDialog();
			// cancel: nothing asked of WeChat, and the next button takes a tap again
			dialog.getCancelButton().performClick();
			idle();
			assertFalse(dialog.isShowing());
			assertTrue(WelcomeWeChatLoginTest.InstalledWeChat.sent.isEmpty());
			tap(current(page).findViewById(R.id.next));
			waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

			// WeChat: its answer signs in
			((LoginTypeDialog)ShadowDialog.getLatestDialog()).getWechatButton().performClick();
			idle();
			assertEquals(1, WelcomeWeChatLoginTest.InstalledWeChat.sent.size());
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.state = ((SendAuth.Req)WelcomeWeChatLoginTest.InstalledWeChat.sent.get(0)).state;
			resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
			resp.code = "r1c0de";
			WelcomeWeChatLoginTest.InstalledWeChat.answer(resp);
			waitFor(() -> LoginHelper.isLogin(settings, null));
			assertEquals("wx_r1c0de", SettingManager.getSettings(settings).getAuthUid());
			assertNull(backend.lastCode("86", "13800000073"));
		}
		finally
		{
			WelcomeWeChatLoginTest.InstalledWeChat.sent.clear();
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("MY_CHANNEL_VALUE", "_r0");
		}
	}

	@Test
	public void oneHeldPressOfDeleteErasesOneDigitOfTheCode() throws Exception
	{
		AccountBackend backend = startServers();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app.getPackageName() + ".community.action.register");
		intent.setClass(app, LoginActivity.class);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		((app.site2.AccountSite)top()).openAccount(activity);
		idle();
		MobileLoginPage page = (MobileLoginPage)activity.getSiteManager();
		((EditText)current(page).findViewById(R.id.editText)).setText("13800000071");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> backend.lastCode("86", "13800000071") != null);
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);

		ViewGroup boxes = current(page).findViewById(R.id.editParent);
		((EditText)boxes.getChildAt(0)).setText("1");
		((EditText)boxes.getChildAt(1)).setText("2");
		EditText box = (EditText)boxes.getChildAt(2);
		box.setText("3");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		Thread.sleep(150);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals("", ((EditText)boxes.getChildAt(2)).getText().toString());
		assertEquals("2", ((EditText)boxes.getChildAt(1)).getText().toString());
	}

	private static AccountBackend startServers()
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
		return backend;
	}

	/** a partner (WeChat) account made and kept by the app's own partner sign-in request, on the home page */
	private void signInByPartner(String openId)
	{
		LoginInfo2 info = new LoginInfo2();
		String param = RequestParam.thirdLoginParam(openId, "at_" + openId, "rt_" + openId, 7200L, openId, "weixin_open");
		HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, new CallbackListener()
		{
			@Override
			public void success(JSONObject object, String tag)
			{
				info.parse(object.toJSONString());
			}

			@Override
			public void failure(int code, String msg, String tag)
			{
			}
		}, LoginConstant.THIRD_LOGIN_URL);
		try
		{
			waitFor(() -> info.userId != null);
		}
		catch(InterruptedException e)
		{
			throw new AssertionError(e);
		}
		AppUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
	}

	/** the settings' account row of a user without a phone: the bind page, the phone entered and sent */
	private BindMobileView openBindPage(SettingActivity settings, String phone) throws Exception
	{
		ReflectionHelpers.<View>getField(settings.getSiteManager(), "accountBtn").performClick();
		idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		idle();
		BindMobileView bind = (BindMobileView)login.getSiteManager();
		((EditText)current(bind.pageContainer).findViewById(R.id.editText)).setText(phone);
		tap(current(bind.pageContainer).findViewById(R.id.next));
		return bind;
	}

	private void enterCode(ViewGroup container, String code)
	{
		ViewGroup boxes = current(container).findViewById(R.id.editParent);
		for(int i = 0; i < boxes.getChildCount(); i++)
		{
			((EditText)boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
		}
		tap(current(container).findViewById(R.id.next));
	}

	/** the settings' sign-in row: the welcome page's phone sign-in, the phone entered and sent */
	private MobileLoginPage phonePageFromSettings(SettingActivity settings, String phone)
	{
		ReflectionHelpers.<View>getField(settings.getSiteManager(), "loginText").performClick();
		idle();
		LoginWelcomeView welcome = (LoginWelcomeView)settings.getSiteManager();
		welcome.findViewById(R.id.termTick).performClick();
		tap(welcome.mobileLoginBtn);
		idle();
		MobileLoginPage page = (MobileLoginPage)settings.getSiteManager();
		((EditText)current(page).findViewById(R.id.editText)).setText(phone);
		tap(current(page).findViewById(R.id.next));
		return page;
	}

	/** the phone sign-in from settings with a password, the onboarding skipped, back in settings */
	private void signInFromSettings(SettingActivity settings, String phone) throws Exception
	{
		KeyHandlingPage settingPage = settings.getSiteManager();
		MobileLoginPage page = phonePageFromSettings(settings, phone);
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		StartTestSupport.drawScreen(settings, "password-step");
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));

		// the onboarding: the interests, then the users to follow, each skipped; then settings
		waitFor(() -> settings.getSiteManager() instanceof InterestCategoryPage);
		// the interest page shows its categories on the screen, and its buttons' words
		RecyclerView list = settings.getSiteManager().findViewById(R.id.interest_category_list);
		waitFor(() -> list.getChildCount() > 0
				&& "Travel".equals(((TextView)list.getChildAt(0).findViewById(R.id.interest_item_title)).getText().toString()));
		assertTrue(list.getChildAt(0).getGlobalVisibleRect(new Rect()));
		TextView skip = settings.getSiteManager().findViewById(R.id.interest_category_skip);
		TextView next = settings.getSiteManager().findViewById(R.id.interest_category_next);
		assertEquals(settings.getString(R.string.interest_category_skip_word), skip.getText().toString());
		assertEquals(settings.getString(R.string.interest_category_next_word), next.getText().toString());
		assertTrue(skip.getGlobalVisibleRect(new Rect()) && next.getGlobalVisibleRect(new Rect()));
		StartTestSupport.drawScreen(settings, "interest");
		// one topic picked: Next asks for two, as the page's line does
		tap(list.getChildAt(0));
		next.performClick();
		assertEquals("Pick at least two", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(settings.getSiteManager() instanceof InterestCategoryPage);
		idle();
		StartTestSupport.drawScreen(settings, "interest-one-picked");
		Thread.sleep(2100); // past the page's two seconds between taps
		settings.getSiteManager().findViewById(R.id.interest_category_skip).performClick();
		waitFor(() -> settings.getSiteManager() instanceof InterestCategoryView);
		// the users to follow: several rows on the screen, each with its name and select mark; two picked are followed
		RecyclerView users = settings.getSiteManager().findViewById(R.id.interest_category_list);
		waitFor(() -> users.getChildCount() > 2 && StartTestSupport.onScreen(users.getChildAt(2).findViewById(R.id.interest_user_select)));
		for(int i = 1; i <= 2; i++)
		{
			assertTrue(((TextView)users.getChildAt(i).findViewById(R.id.interest_user_title)).getText().length() > 0);
			assertTrue(StartTestSupport.onScreen(users.getChildAt(i).findViewById(R.id.interest_user_select)));
		}
		tap(users.getChildAt(1));
		tap(users.getChildAt(2));
		idle();
		StartTestSupport.drawScreen(settings, "interest-users");
		settings.getSiteManager().findViewById(R.id.interest_category_next).performClick();
		waitFor(() -> settings.getSiteManager() == settingPage);
		assertEquals(2, ((stubserver.CommunityBackend)StubServer.handler("/community/")).following(SettingManager.getInstance(settings).getUserId(true)).size());
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private BaseSite top()
	{
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		return stack.get(stack.size() - 1);
	}

	/** the step view showing now in the page's container */
	private static View current(MobileLoginPage page)
	{
		return current(page.pageContainer);
	}

	private static View current(ViewGroup container)
	{
		for(int i = container.getChildCount() - 1; i >= 0; i--)
		{
			if(container.getChildAt(i).getVisibility() == View.VISIBLE)
			{
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no step showing");
	}

	private static <T extends View> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if(t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	private static void tap(View v)
	{
		if(v.getWidth() == 0 || v.getHeight() == 0)
		{
			// the placeholder button has no size of its own; the touch listener clicks only inside it
			v.layout(v.getLeft(), v.getTop(), v.getLeft() + 100, v.getTop() + 100);
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
