/*
 * Bottom panel for picking a text effect and editing its lines over the preview. A horizontal list
 * of effects drives host.specialEffectView. Picking an item applies that effect and scrolls it to
 * the screen centre, the edit item opens a ReviseTextLayout filled with the effect's current
 * texts, and the add item clears the effect. Edited texts flow back through onTextConfirmed to the
 * PreviewEditListener, and the finish label reports onFinish. setPanelVisible slides the panel in
 * or out and hides or restores the host's play-control button to match.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.analytics2.AnalyticsReporter;
import app.core.res4.StringRes;
import app.base.res.PreviewStrings;
import app.layout.ScaleUtils;
import cn.garmevio.tianutils.ScreenUtils2;

@SuppressLint("ViewConstructor")
public class PreviewTextEditView extends RelativeLayout
{
	// Data
	private PreviewLayout host;

	// Listener
	private PreviewEditListener listener;

	// 标题栏
	private RelativeLayout titleLayout;
	/**
	 * Scratch params reused for every child added in initViews; each child gets a freshly built
	 * object.
	 */
	private LayoutParams titleParams;

	// 内容
	private RelativeLayout contentLayout;
	private TextSelectAdapter adapter;
	private RecyclerView recyclerView;
	private TextView finishText;
	/**
	 * This stays false until the first refreshSelection, which skips the smooth centring and only
	 * jumps to the item.
	 */
	private boolean hasScrolled = false;

	// 文字编辑
	private ReviseTextLayout editLayout;
	private TextSelectAdapter.TextSelectListener adapterListener;
	private OnClickListener finishClickListener;
	private ReviseTextLayout.ReviseTextCallback editCallback;
	/**
	 * Epoch milliseconds are far above Integer.MAX_VALUE, so the first confirm always passes the
	 * 800 ms check.
	 */
	long lastConfirmTime = Integer.MAX_VALUE;

	public PreviewTextEditView(Context context, PreviewLayout host)
	{
		super(context);
		this.host = host;
		// Listeners are built first because initViews hands adapterListener, finishClickListener
		// and editCallback to views; with the order swapped, null would be handed over instead.
		initListeners();
		initViews();
	}


	// 将recyclerview定位到指定position的item在中间，固定点击后居中功能
	private void centerItem(int position)
	{
		if (recyclerView != null)
		{
			// This cast relies on the LinearLayoutManager that initViews installs.
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int first = layoutManager.findFirstVisibleItemPosition();

			if (recyclerView.getChildAt(0) != null)
			{
				int w = recyclerView.getChildAt(0).getWidth();
				int n = recyclerView.getChildAt(0).getWidth() + ScaleUtils.scaleToWidth720(20);
				int s = recyclerView.getChildAt(0).getLeft();
				// The formula moves child 0's left edge by whole item strides to the target's left
				// edge, then subtracts half the screen and adds half an item so the target's
				// centre lands on the screen centre. For example, w=100, n=120, s=30, first=2,
				// position=4 and a 720 screen give 30+240-360+50=-40, a scroll of 40 px back. It
				// assumes every item has child 0's width and the 20-unit right offset from the
				// item decoration.
				int offset = s - (first - position) * n - ScreenUtils2.screenWidth / 2 + w / 2;
				recyclerView.smoothScrollBy(offset, 0);
			}
		}
	}

	private void initListeners()
	{
		// recyclerview适配器
		adapterListener = new TextSelectAdapter.TextSelectListener()
		{
			@Override
			public void onTextSelected(int index, String floder)
			{
				// The effect is applied before scrolling, so the preview updates even when
				// centerItem finds no laid-out child and does nothing.
				host.specialEffectView.setEffectByTitle(floder);
				centerItem(index);
			}

			@Override
			public void onEditClick()
			{
				showEditLayout();
			}

			@Override
			public void onAddClick()
			{
				host.specialEffectView.clearEffect();
			}
		};

		// 完成按钮监听
		finishClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the finish label, the one view given this listener, triggers the report.
				if (v == finishText)
				{
					AnalyticsReporter.openScreen(getContext(), PreviewStrings.照片视频标题_完成标题);

					if (listener != null)
					{
						listener.onFinish();
					}
				}
			}
		};

		// 编辑监听
		editCallback = new ReviseTextLayout.ReviseTextCallback()
		{
			@Override
			public void onBack()
			{
				// Back passes null, so the edit panel closes but the listener receives no texts.
				onTextConfirmed(null);
			}

			@Override
			public void onFinish(ArrayList<String> texts)
			{
				onTextConfirmed(texts);
			}
		};
	}

	private void initViews()
	{
		setVisibility(GONE);

		// 标题栏
		titleLayout = new RelativeLayout(getContext());
		titleLayout.setBackgroundColor(0xff1a1a1a);
		titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(98));
		addView(titleLayout, titleParams);

		// 标题栏中的标题
		{
			TextView titleText = new TextView(getContext());
			titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(CENTER_IN_PARENT);
			titleText.setText(StringRes.preview_edit_text_title);
			titleText.setGravity(Gravity.CENTER);
			titleText.setTextColor(0xffffffff);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleLayout.addView(titleText, titleParams);
		}

		// 内容
		contentLayout = new RelativeLayout(getContext());
		contentLayout.setBackgroundColor(0xff232323);
		titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This leaves a gap one screen-width tall under the 98-unit title bar, so the content
		// panel starts below a square area of that size.
		titleParams.topMargin = ScaleUtils.scaleToHeight1280(98) + ScreenUtils2.screenWidth;
		this.addView(contentLayout, titleParams);

		// 内容中的RecyclerView
		{
			recyclerView = new RecyclerView(getContext());

			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);

			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
			{
				@Override
				public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
				{
					super.getItemOffsets(outRect, view, parent, state);
					// There is a 20-unit gap after every item and a 30-unit lead before the first;
					// centerItem's stride uses the same 20.
					outRect.right = ScaleUtils.scaleToWidth720(20);
					if (parent.getChildLayoutPosition(view) == 0)
						outRect.left = ScaleUtils.scaleToWidth720(30);
				}

				@Override
				public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
				{
					super.onDraw(c, parent, state);
				}
			});

			adapter = new TextSelectAdapter(getContext());

			recyclerView.setAdapter(adapter);
			// Items are read from the host activity's effect list once, at construction.
			adapter.setItems(host.activity.getEffectList());
			adapter.setListener(adapterListener);

			titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(140));
			titleParams.addRule(ALIGN_PARENT_BOTTOM);
			// Children are stacked from the bottom: the finish label fills 0 to 108, the 1-unit
			// divider sits at 108, and the list starts 138 up, leaving a 29-unit gap above the
			// divider.
			titleParams.bottomMargin = ScaleUtils.scaleToHeight1280(138);
			contentLayout.addView(recyclerView, titleParams);

			// 内容中的分割线
			{
				View spLineView = new View(getContext());
				spLineView.setBackgroundColor(0x66666666);

				titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(1));
				titleParams.addRule(ALIGN_PARENT_BOTTOM);
				titleParams.bottomMargin = ScaleUtils.scaleToHeight1280(108);
				contentLayout.addView(spLineView, titleParams);
			}

			// 内容中编辑界面完成字样
			finishText = new TextView(getContext());
			finishText.setGravity(Gravity.CENTER);
			finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			finishText.setTextColor(0xffdcb86e);
			finishText.setOnClickListener(finishClickListener);
			finishText.setText(StringRes.preview_text_edit_finish);
			titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.scaleToHeight1280(108));
			titleParams.addRule(ALIGN_PARENT_BOTTOM);
			contentLayout.addView(finishText, titleParams);
		}

		// 文字编辑
		{
			editLayout = new ReviseTextLayout(getContext());
			editLayout.setVisibility(GONE);
			editLayout.setEditCurTextLayoutCallback(editCallback);

			titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(editLayout, titleParams);
		}
	}

	// 文字确定
	public void onTextConfirmed(ArrayList<String> texts)
	{
		// 800毫秒内不重复响应
		if (System.currentTimeMillis() - lastConfirmTime > 800)
		{
			// Any call within 800 ms of the last accepted one, from Back, finish or
			// hideEditIfShown, is dropped and leaves the edit panel as it is.
			lastConfirmTime = System.currentTimeMillis();

			// 移除文字
			editLayout.setPanelShown(false, true);

			// 文字修改
			if (texts != null && listener != null)
			{
				// Texts reach the listener only on finish with a listener set; the panel closes
				// either way.
				listener.onTextConfirmed(texts);
			}
		}
	}

	// 文字编辑面板是否显示
	public void setPanelVisible(boolean visible, boolean anim)
	{
		if (visible)
		{
			if (anim)
			{
				// 淡入
				AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
				alphaAnim.setDuration(180);
				alphaAnim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						titleLayout.setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
				titleLayout.clearAnimation();
				// startAnimation runs at once, while the content slide below uses setAnimation,
				// which starts on the panel's next draw.
				titleLayout.startAnimation(alphaAnim);

				// 上浮
				TranslateAnimation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
				// The content starts one full height of its own below its place and rises, over
				// twice the length of the title fade.
				transAnim.setDuration(360);
				contentLayout.clearAnimation();
				transAnim.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						contentLayout.setVisibility(VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
				contentLayout.setAnimation(transAnim);
			} else
			{
				titleLayout.setVisibility(VISIBLE);
				contentLayout.setVisibility(VISIBLE);
			}

			setVisibility(VISIBLE);
			// The host's play-control button is hidden while the panel is open, and both hide
			// paths below turn it back on.
			host.playControlView.setControlBnVisibility(false);

		} else
		{
			if (anim)
			{
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				alpha.setDuration(180);
				alpha.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						titleLayout.setVisibility(GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
				titleLayout.clearAnimation();
				titleLayout.startAnimation(alpha);

				// 下沉
				TranslateAnimation moveAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
				// The content slides down by its own height; the content, the whole view and the
				// play-control button change only when this ends.
				moveAni.setDuration(360);
				moveAni.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						contentLayout.setVisibility(GONE);

						setVisibility(GONE);
						host.playControlView.setControlBnVisibility(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
				contentLayout.clearAnimation();
				contentLayout.setAnimation(moveAni);
				// The content is kept visible during the slide so the downward move can be seen.
				contentLayout.setVisibility(VISIBLE);

			} else
			{
				// Without animation only the root is hidden; title and content keep their
				// visibility, and the next show sets both visible anyway.
				setVisibility(GONE);
				host.playControlView.setControlBnVisibility(true);
			}
		}
	}

	//已弹出文字编辑界面则先关闭，返回true，反之false
	public boolean hideEditIfShown()
	{
		if (editLayout.getVisibility() == VISIBLE)
		{
			// This closes through the 800 ms confirm check, so right after a confirm the panel
			// stays open even though true is still returned.
			onTextConfirmed(null);
			return true;
		}
		return false;
	}

	// 显示文字编辑界面
	public void showEditLayout()
	{
		AnalyticsReporter.openScreen(getContext(), PreviewStrings.照片视频标题_编辑标题);

		ArrayList<String> texts = host.specialEffectView.getCurTexts();
		// An effect with no texts shows a short error toast, and the editor stays closed.
		if (texts.size() < 1)
			Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
		else
		{
			editLayout.setTexts(texts);
			editLayout.setPanelShown(true, true);
		}
	}

	// 选中信息变化
	public void refreshSelection()
	{
		adapter.setSelectedPosition(host.specialEffectView.getCurIndex());
		if (hasScrolled)
		{
			// Smooth centring happens only after the first call, while the instant
			// scrollToPosition below runs on every call.
			centerItem(host.specialEffectView.getCurIndex());
		}
		hasScrolled = true;
		if (recyclerView.getLayoutManager() != null)
			recyclerView.getLayoutManager().scrollToPosition(host.specialEffectView.getCurIndex());
	}

	public void setEditTextLayoutCallback(PreviewEditListener callback)
	{
		// The listener is only stored here; null turns off the finish and text callbacks, which
		// check for it first.
		this.listener = callback;
	}

	public interface PreviewEditListener
	{
		void onTextConfirmed(ArrayList<String> texts);

		void onFinish();
	}
}
