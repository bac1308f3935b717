/*
 * Specialises the base row with a grey title on the left, which may carry an icon, and a SwitchBtn
 * on the right. Callers set the text and switch state and attach a click listener through the
 * wrapper methods.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.setting.SwitchBtn;
import cn.garmevio.tianutils.ScreenUtils;

public class SwitchRowView extends RowBaseView
{
	private TextView titleView;
	private SwitchBtn switchButton;

	public SwitchRowView(@NonNull Context context)
	{
		super(context);
	}

	@Override
	protected View createLeftView()
	{
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xff666666);
		titleView.setCompoundDrawablePadding(ScreenUtils.scaleSize(15));
		return titleView;
	}

	@Override
	protected View createRightView()
	{
		switchButton = new SwitchBtn(context);
		return switchButton;
	}

	public SwitchBtn getSwitchButton()
	{
		return switchButton;
	}

	/**
	 * An iconRes of -1 leaves the title's compound drawables untouched, so an icon set earlier
	 * stays. Any other value replaces the left drawable.
	 */
	public void setRowInfo(String text, int iconRes)
	{
		titleView.setText(text);
		if (iconRes != -1)
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	public void setSwitchState(boolean isOpen, boolean animation)
	{
		switchButton.setSwitchStatus(isOpen, animation);
	}

	public void setSwtichBtnClickListener(OnClickListener switchClickListener)
	{
		switchButton.setOnClickListener(switchClickListener);
	}
}
