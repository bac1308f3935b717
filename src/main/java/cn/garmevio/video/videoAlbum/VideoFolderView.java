package cn.garmevio.video.videoAlbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.model.Album;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.draft.UnreadCounter;

import java.util.List;

/**
 * 视频合成相册页的 文件夹列表
 */
public class VideoFolderView extends FrameLayout
{
	// 控件
	private View maskView;//遮罩
	private FrameLayout topBar;
	private ImageView backButton;
	private FrameLayout draftLayout;
	private LinearLayout titleLayout;
	private TextView titleText;
	private TextView draftText;
	private TextView badgeText;
	private ImageView arrowIcon;
	private RecyclerView albumList;

	private AlbumAdapter2 albumAdapter;

	private AnimatorSet expandAnimator;
	private AnimatorSet collapseAnimator;

	private boolean animating = false;//是否正在执行动画
	private boolean folded = true;//默认true：是收起状态
	private int topBarHeight;
	private int listHeight = ScreenUtils.toHeightPx(795);//相册列表初始高度，用于做动画
	private int currentIndex = 0;//当前文件夹列表的选中项索引

	public VideoFolderView(@NonNull Context context, int topBarHeight)
	{
		super(context);
		this.topBarHeight = topBarHeight;

		initView();
	}

	private void initView()
	{
		{
			// 遮罩层
			LayoutParams params = new LayoutParams(-1, -1);
			maskView = new View(getContext());
			maskView.setOnClickListener(clickListener);
			maskView.setVisibility(GONE);
			maskView.setBackgroundColor(0xff000000);
			maskView.getBackground().setAlpha(153);
			addView(maskView, params);
		}

		{
			// 相册列表
			listHeight = ScreenUtils.screenHeight - topBarHeight;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, listHeight);
			params.topMargin = topBarHeight;
			albumList = new RecyclerView(getContext());
			albumList.setBackgroundColor(0xff111111);
			albumList.setHasFixedSize(true);
			albumList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
			albumList.setLayoutManager(new LinearLayoutManager(getContext()));
			albumList.setVisibility(INVISIBLE);

			addView(albumList, params);
		}

		{
			// 1、标题栏
			topBar = new FrameLayout(getContext());
			if (ScreenUtils.isNotchScreen)topBar.setPadding(0, ScreenUtils.notchHeight, 0, 0);//刘海屏顶部预留空间

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, topBarHeight);
			addView(topBar, params);

			// 返回键
			backButton = new ImageView(getContext());
			backButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (folderCallback != null)
					{
						folderCallback.onBackClick();
					}
				}
			});
			backButton.setImageResource(R.drawable.framework_back_btn);
			params = new FrameLayout.LayoutParams(-2, -2);
			params.gravity = Gravity.CENTER_VERTICAL;
			topBar.addView(backButton, params);

			// 标题
			params = new FrameLayout.LayoutParams(-2, -1);
			params.gravity = Gravity.CENTER;
			titleLayout = new LinearLayout(getContext());
			titleLayout.setGravity(Gravity.CENTER);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setOnClickListener(clickListener);
			topBar.addView(titleLayout, params);

			LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(-2, -2);
			lp_title.gravity = Gravity.CENTER;

			titleText = new TextView(getContext());
			titleText.setText(R.string.video_album_all);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleText.setTextColor(0xffffffff);
			titleLayout.addView(titleText);

			arrowIcon = new ImageView(getContext());
			arrowIcon.setImageResource(R.drawable.album_ic_down);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
			lp.gravity = Gravity.CENTER;
			lp.leftMargin = ScreenUtils.toPx(14);
			titleLayout.addView(arrowIcon, lp);

			// 草稿按钮
			draftLayout = new FrameLayout(getContext());
			draftLayout.setVisibility(GONE);
			draftLayout.setOnClickListener(clickListener);
			params = new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			topBar.addView(draftLayout, params);

			draftText = new TextView(getContext());
			draftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			draftText.setTextColor(0x99ffffff);
			draftText.setId(generateViewId());

			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_album_draft));
			draftText.setText(R.string.video_album_draft);
			draftText.setGravity(Gravity.CENTER);
			draftText.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);

			FrameLayout.LayoutParams draft_lp = new FrameLayout.LayoutParams(-2, -2);
			draft_lp.rightMargin = ScreenUtils.toPx(30);
			draft_lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			draftLayout.addView(draftText, draft_lp);

			// 未读数
			ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
			Paint paint = shapeDrawable.getPaint();
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.FILL);
			badgeText = new TextView(getContext());
			badgeText.setBackground(shapeDrawable);
			badgeText.setGravity(Gravity.CENTER);
			badgeText.setTextColor(0xffffffff);
			badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			badgeText.setMinWidth(ScreenUtils.toPx(34));
			badgeText.setMinHeight(ScreenUtils.toPx(34));
			FrameLayout.LayoutParams badge_lp = new FrameLayout.LayoutParams(-2, -2);
			badge_lp.gravity = Gravity.RIGHT;
			badge_lp.rightMargin = ScreenUtils.toPx(16);
			badge_lp.topMargin = ScreenUtils.toPx(6);
			draftLayout.addView(badgeText, badge_lp);
		}

		{
			// 2、动画
			{
				// 展开动画
				expandAnimator = new AnimatorSet();
				ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
				ObjectAnimator listAnim = ObjectAnimator.ofFloat(albumList, "translationY", -listHeight, 0);
				ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180);
				expandAnimator.setDuration(200);
				expandAnimator.playTogether(maskAnim, listAnim, arrowAnim);
				expandAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						maskView.setVisibility(VISIBLE);
						albumList.setVisibility(VISIBLE);
						animating = true;
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						animating = false;
					}
				});
			}
			{
				// 收缩动画
				collapseAnimator = new AnimatorSet();
				ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 1, 0);
				ObjectAnimator listAnim = ObjectAnimator.ofFloat(albumList, "translationY", 0, -listHeight);
				ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 0);
				collapseAnimator.setDuration(200);
				collapseAnimator.playTogether(maskAnim, listAnim, arrowAnim);
				collapseAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						animating = true;
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						maskView.setVisibility(GONE);
						albumList.setVisibility(GONE);
						animating = false;
					}
				});
			}
		}

		refreshBadge();
	}

	private void setFoldState(boolean requestFold)
	{
		if (!animating)
		{
			folded = requestFold;
			if (folded)
			{
				albumList.scrollToPosition(currentIndex);
				collapseAnimator.start();
			}
			else
			{
				expandAnimator.start();
			}
		}
	}

	/**
	 * 刷新未读数
	 */
	public void refreshBadge()
	{
		int unreadCount = UnreadCounter.getInstance(getContext()).getCount();
		if (unreadCount == 0)
		{
			badgeText.setVisibility(GONE);
		}
		else
		{
			badgeText.setVisibility(VISIBLE);
			String text;
			if (unreadCount < 10)
			{
				text = "" + unreadCount;
			}
			else
			{
				text = "9+";
			}
			badgeText.setText(text);
		}
	}

	/**
	 * 隐藏草稿
	 */
	public void hideDraft()
	{
		draftLayout.setVisibility(GONE);
	}

	/**
	 * 处理返回键
	 *
	 * @return true：操作成功，注意先处理这里，再处理自己的返回键；false：操作失败，此处不做处理，交给自己的返回键去处理
	 */
	public boolean handleBackPress()
	{
		if (!animating && folded)
		{
			return false;
		}
		else
		{
			setFoldState(true);
			return true;
		}
	}

	public void setAlbumList(List<Album> dataList, int defaultSelect)
	{
		if (dataList == null || defaultSelect < 0 || defaultSelect >= dataList.size()) return;

		currentIndex = defaultSelect;
		titleText.setText(dataList.get(defaultSelect).displayName);

		albumAdapter = new AlbumAdapter2(currentIndex);
		albumAdapter.setData(dataList, defaultSelect);
		albumAdapter.setOnItemClickListener(new AlbumAdapter2.OnItemClickListener()
		{
			@Override
			public void onItemClick(@NonNull View itemView, int position, @NonNull Album item)
			{
				// 收起相册文件夹列表
				setFoldState(true);

				if (currentIndex != position)
				{

					currentIndex = position;
					albumAdapter.setSelectedPosition(position);
					titleText.setText(item.displayName);

					if (folderCallback != null) folderCallback.onAlbumSelected(item, currentIndex);
				}
			}
		});
		albumList.setAdapter(albumAdapter);
	}

	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == titleLayout)
			{
				setFoldState(!folded);
			}
			else if (v == maskView)
			{
				setFoldState(true);
			}
			else if (v == draftLayout)
			{
				if (folderCallback != null)
				{
					folderCallback.onDraftClick();
				}
			}
		}
	};

	//------------------------------------------------------回调------------------------------------------------------------

	// 回调
	private FolderCallback folderCallback;

	public void setOnFolderCallBack(FolderCallback callback)
	{
		folderCallback = callback;
	}

	public void setTitleVisibility(int flag)
	{
		titleLayout.setVisibility(flag);
	}

	//-------------------------------------------------------内部类------------------------------------------------------------
	public interface FolderCallback
	{
		void onAlbumSelected(Album album, int currentIndex);

		void onDraftClick();

		void onBackClick();
	}

}
