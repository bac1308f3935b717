/*
 * Shows a dark bar with a member label and an unlock hint grouped on the left and an upgrade
 * action text pinned to the right. It switches their wording, icon and styling between a logged-in
 * and a logged-out state. The constructor builds all three text views once, in their logged-out
 * form. After that, setLogin records the flag and calls one of two style methods, which only
 * change text, icon, padding and paint on the existing views. Taps on the action text go to the
 * listener installed by setGotoSubscribeBtnListener.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class SubscribeMemberView extends FrameLayout
{
	protected Context context;
	protected LinearLayout container;//容纳"成为会员"与"解锁转场效果"
	protected TextView memberText;//成为会员
	protected TextView unlockText;//解锁转场效果
	protected TextView gotoText;//"升级权限"按钮
	private boolean login = false;//是否登录

	public SubscribeMemberView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		setClickable(true);//拦截点击事件

		initViews();

		setBackgroundColor(0xFF0D0D0D);
	}

	/**
	 * Switches to the logged-in wording and icon, with wider icon padding, and paints the member
	 * label with a horizontal gradient. The gradient must span the label's measured width, which
	 * may still be zero before layout. So it is built in a one-shot global-layout listener rather
	 * than here. The listener checks login again when it fires, so a logout before that layout
	 * pass leaves the shader cleared.
	 */
	private void applyLoginStyle()
	{
		memberText.setText(R.string.transition_subscribe_member);

		memberText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.transition_member_icon_login), null, null, null);
		memberText.setCompoundDrawablePadding(ScreenUtils.dp(26));

		ViewTreeObserver observer = memberText.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int[] colors = {0xFFFC2759, 0xFFF66B3A, 0xFFF79E2A, 0xFFFFD263};
				// Colour stops sit at 0, a quarter, 65% and the full label width. With CLAMP, any
				// pixel outside that span takes the nearest end colour.
				float[] positions = {0, 0.25F, 0.65F, 1};
				LinearGradient gradient = new LinearGradient(0, 0, memberText.getWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
				memberText.getPaint().setShader(login ? gradient : null);

				ViewTreeObserver observer = memberText.getViewTreeObserver();
				// Removing itself keeps the gradient from being rebuilt on every later layout.
				// Each applyLoginStyle call adds a fresh listener.
				observer.removeOnGlobalLayoutListener(this);
			}
		});

		unlockText.setText(R.string.transition_unlock_transition);
		gotoText.setText(R.string.transition_goto_subscribe);
	}

	/**
	 * Restores the look that initViews builds. The shader is cleared first because a paint shader
	 * takes over from the text colour, so the theme colour only shows once it is gone.
	 */
	private void applyLogoutStyle()
	{
		memberText.getPaint().setShader(null);
		memberText.setText(R.string.transition_subscribe_member_unlogin);
		memberText.setTextColor(ThemeColors.textColor);

		memberText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.transition_member_icon), null, null, null);
		memberText.setCompoundDrawablePadding(ScreenUtils.dp(6));

		unlockText.setText(R.string.transition_unlock_transition_unlogin);
		gotoText.setText(R.string.transition_goto_subscribe_unlogin);
	}

	/**
	 * The container fills the height so memberText and unlockText centre vertically inside it.
	 * gotoText is added directly to this FrameLayout, where its gravity pins it to the right edge,
	 * vertically centred, with a 26dp right margin. It overlaps the left group only if that group
	 * grows wide enough.
	 */
	protected void initViews()
	{
		container = new LinearLayout(context);//容纳"成为会员"与"解锁转场效果"
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerLp);
		addView(container);

		memberText = new TextView(context);//成为会员
		memberText.setTextColor(ThemeColors.textColor);//设置未成为会员时的default样式，设置成为会员时的样式时，再单独修改颜色
		memberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		memberText.setTypeface(memberText.getTypeface(), Typeface.BOLD);
		memberText.setText(R.string.transition_subscribe_member_unlogin);
		memberText.setGravity(Gravity.CENTER);
		Drawable iconDrawable = context.getResources().getDrawable(R.drawable.transition_member_icon);//升级图标
		memberText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
		memberText.setCompoundDrawablePadding(ScreenUtils.dp(6));
		LinearLayout.LayoutParams memberTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		memberTextLp.leftMargin = ScreenUtils.dp(8);
		memberText.setLayoutParams(memberTextLp);
		container.addView(memberText);

		unlockText = new TextView(context);//解锁转场效果
		unlockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		unlockText.setGravity(Gravity.CENTER);
		unlockText.setTextColor(0xFFDDDDDD);//未解锁会员时的字体颜色
		unlockText.setText(R.string.transition_unlock_transition_unlogin);
		LinearLayout.LayoutParams unlockTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unlockTextLp.leftMargin = ScreenUtils.dp(15);
		unlockText.setLayoutParams(unlockTextLp);
		container.addView(unlockText);

		gotoText = new TextView(context);
		gotoText.setText(R.string.transition_goto_subscribe_unlogin);
		gotoText.setGravity(Gravity.CENTER);
		gotoText.setTextColor(0xFFFFFFFF);
		gotoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.transition_arrow);//右箭头图标
		gotoText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
		gotoText.setCompoundDrawablePadding(ScreenUtils.dp(9));
		LayoutParams gotoTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		gotoTextLp.rightMargin = ScreenUtils.dp(26);
		gotoText.setLayoutParams(gotoTextLp);
		addView(gotoText);
	}

	public boolean isLogin()
	{
		return login;
	}

	/**
	 * 设置会员按钮点击监听器
	 *
	 * @param listener
	 */
	public void setGotoSubscribeBtnListener(View.OnClickListener listener)
	{
		gotoText.setOnClickListener(listener);
	}

	/**
	 * 设置登录状态
	 *
	 * @param isLogin true：已登录
	 */
	public void setLogin(boolean isLogin)
	{
		this.login = isLogin;
		if ( isLogin )
		{
			applyLoginStyle();
		}
		else
		{
			applyLogoutStyle();
		}
	}
}
