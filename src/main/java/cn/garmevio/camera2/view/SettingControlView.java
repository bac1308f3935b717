/*
 * Hosts SettingLayout inside a side-margin container and lets SlidePanelController show, hide and
 * rotate it. The setters pass camera state straight to the panel's select methods, which update
 * the highlight without calling SettingListener; only taps inside SettingLayout report changes.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.ui.SlidePanelController;
import cn.garmevio.tianutils.ScreenUtils;

public class SettingControlView extends FrameLayout
{
	private SlidePanelController controller;
	private SettingLayout settingLayout;
	private FrameLayout container;
	private Context context;

	public SettingControlView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		setPadding(0, ScreenUtils.toPx(122), 0, 0);
		// Children are not clipped at the 122-unit top padding.
		setClipToPadding(false);

		container = new FrameLayout(context);
		LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
				.WRAP_CONTENT);
		containerLp.leftMargin = containerLp.rightMargin = ScreenUtils.toPx(20);
		addView(container, containerLp);

		settingLayout = new SettingLayout(context);
		LayoutParams settingLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
				.WRAP_CONTENT);
		container.addView(settingLayout, settingLp);

		// The controller receives the panel, its container and this view.
		controller = new SlidePanelController(context, settingLayout, container, this);
	}

	public void hide()
	{
		controller.hide();
	}

	public void show(FrameLayout anchorView)
	{
		// 闪光灯一行隐藏时的偏移
		int offset = settingLayout.isFlashEnabled() ? 0 : ScreenUtils.toPx(55);
		controller.setExtraOffset(offset);
		controller.show(anchorView);
	}

	public boolean isExpanded()
	{
		return controller.getShown();
	}

	public void reset()
	{
		// Only cancels the controller's rotation; the panel's selections stay as they are.
		controller.cancelRotation();
	}

	public void setFlashEnable(boolean flashEnable)
	{
		settingLayout.setFlashEnable(flashEnable);
	}

	public void setFlashMode(int flashMode)
	{
		settingLayout.selectFlashMode(flashMode);
	}

	public void setListener(SettingLayout.SettingListener settingListener)
	{
		settingLayout.setListener(settingListener);
	}

	public void setPreviewSize(int size)
	{
		settingLayout.selectSize(size);
	}

	public void setRotate(float value)
	{
		controller.setTargetRotation(value);
	}

	public void setTimer(int value)
	{
		settingLayout.selectTimer(value);
	}

	public void setTouchCapture(boolean touchCapture)
	{
		settingLayout.selectCaptureMode(touchCapture);
	}
}
