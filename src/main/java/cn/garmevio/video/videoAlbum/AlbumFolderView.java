/*
 * A full-screen album picker overlay: a top bar with a back button, a tappable album title with an
 * arrow and a draft entry with a red count badge, plus a dimming mask and an album list that
 * slides down beneath the bar. Tapping the title toggles the list, tapping the mask or picking an
 * album hides it, and the back key hides it first. setFoldState is the single entry point for
 * showing or hiding, and it runs one of two prebuilt animator sets guarded by the shared animating
 * flag. Album choices, back taps and draft taps reach the host only through FolderCallback, which
 * stays silent until setOnFolderCallBack is called.
 */
package cn.garmevio.video.videoAlbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.draftcache.DraftManager2;

import java.util.List;

public class AlbumFolderView extends FrameLayout
{
	/**
	 * Height of the top bar; it is also the list's top margin, so the list starts right below the
	 * bar.
	 */
	private int                   topOffset;
	private LinearLayout          titleLayout;
	private TextView              titleText;
	private ImageView             arrowIcon;
	private FrameLayout           draftLayout;
	private View                  mask;
	private RecyclerView          listView;
	private FrameLayout           topBar;
	private ImageView             backButton;
	private AlbumAdapter2         adapter;
	private TextView      badgeText;
	private TextView      draftText;
	private FolderCallback folderCallback;
	private AnimatorSet   foldAnimator;
	private AnimatorSet   unfoldAnimator;

	/**
	 * Set for the whole run of either animator set; while true, setFoldState ignores every
	 * request.
	 */
	private boolean animating   = false;
	/**
	 * True means the list and mask are hidden; false means the list is shown.
	 */
	private boolean folded      = true;
	/**
	 * Replaced in initViews before the animators read it, so only the recomputed value drives the
	 * slide distance.
	 */
	private int     listHeight  = ScreenUtils2.scaleHeight(795);
	/**
	 * Album the list scrolls back to whenever it is hidden; also compared against taps to skip
	 * re-selecting the same album.
	 */
	private int     selectedIndex = 0;

	/**
	 * One listener serves the title, the mask and the draft entry, telling them apart by view
	 * identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == titleLayout)
			{
				setFoldState(!folded);
			} else if (v == mask)
			{
				setFoldState(true);
			} else if (v == draftLayout)
			{
				if (folderCallback != null)
				{
					folderCallback.onDraftClick();
				}
			}
		}
	};

	public AlbumFolderView(@NonNull Context context, int topOffset)
	{
		super(context);
		this.topOffset = topOffset;
		initViews();
	}

	private void initViews()
	{
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mask = new View(getContext());
		mask.setOnClickListener(clickListener);
		mask.setVisibility(GONE);
		mask.setBackgroundColor(0xFF000000);
		// Background alpha 153 of 255 gives a black layer at about 60% opacity, independent of the
		// view alpha the animators change.
		mask.getBackground().setAlpha(153);
		addView(mask, params);

		// The list fills the screen below the bar, e.g. a 1920 px screen with a 150 px offset
		// gives a 1770 px list.
		listHeight = ScreenUtils2.screenHeight - topOffset;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
		params.topMargin = topOffset;
		listView = new RecyclerView(getContext());
		listView.setBackgroundColor(0xff111111);
		listView.setHasFixedSize(true);
		listView.setOverScrollMode(OVER_SCROLL_NEVER);
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		listView.setVisibility(View.INVISIBLE);
		// Added before topBar so the bar draws on top and covers the list while it slides in from
		// above.
		addView(listView, params);

		topBar = new FrameLayout(getContext());
		if (ScreenUtils2.isTranslucentStatusBar)
		{
			// With a translucent status bar the bar's content is pushed below the status bar
			// inside the same topOffset height.
			topBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
		}
		params = new LayoutParams(LayoutParams.MATCH_PARENT, topOffset);
		addView(topBar, params);
		backButton = new ImageView(getContext());
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (folderCallback != null)
				{
					folderCallback.onBack();
				}
			}
		});
		backButton.setImageResource(R.drawable.framework_back_btn);
		FrameLayout.LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER_VERTICAL;
		topBar.addView(backButton, btnParams);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		titleLayout = new LinearLayout(getContext());
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setOnClickListener(clickListener);
		topBar.addView(titleLayout, params);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutParams.gravity = Gravity.CENTER;
		titleText = new TextView(getContext());
		titleText.setText(R.string.video_album_all);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleText.setTextColor(0xFFFFFFFF);
		titleLayout.addView(titleText);
		arrowIcon = new ImageView(getContext());
		arrowIcon.setImageResource(R.drawable.album_ic_down);
		lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutParams.gravity = Gravity.CENTER;
		lLayoutParams.leftMargin = ScreenUtils2.scale(14);
		titleLayout.addView(arrowIcon, lLayoutParams);

		draftLayout = new FrameLayout(getContext());
		draftLayout.setVisibility(GONE);
		draftLayout.setOnClickListener(clickListener);
		// Pins the draft entry to the right edge of the bar, opposite the back button.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		topBar.addView(draftLayout, params);

		draftText = new TextView(getContext());
		draftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		draftText.setTextColor(0x99FFFFFF);
		draftText.setId(generateViewId());
		Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_album_draft));
		draftText.setText(R.string.video_album_draft);
		draftText.setGravity(Gravity.CENTER);
		draftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = ScreenUtils2.scale(30);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		draftLayout.addView(draftText, params);

		//红点背景
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		Paint paint = bg.getPaint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		badgeText = new TextView(getContext());
		badgeText.setBackground(bg);
		badgeText.setGravity(Gravity.CENTER);
		badgeText.setTextColor(0xFFFFFFFF);
		badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Equal minimum width and height keep the oval background a circle for one- and
		// two-character counts.
		badgeText.setMinWidth(ScreenUtils2.scale(34));
		badgeText.setMinHeight(ScreenUtils2.scale(34));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		params.rightMargin = ScreenUtils2.scale(16);
		params.topMargin = ScreenUtils2.scale(6);
		draftLayout.addView(badgeText, params);

		// This set reveals the list: mask fades in, list slides from -listHeight to 0 and the
		// arrow turns 180 degrees, all over 200 ms.
		foldAnimator = new AnimatorSet();
		//遮罩层动画
		ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f);
		//列表动画
		ObjectAnimator listAnimator = ObjectAnimator.ofFloat(listView, "translationY", -listHeight, 0);
		//箭头动画
		ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180);
		foldAnimator.setDuration(200);
		foldAnimator.playTogether(maskAnimator, listAnimator, arrowAnimator);
		foldAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Views start hidden, so they must become visible when the reveal begins or the
				// slide would be invisible.
				mask.setVisibility(VISIBLE);
				listView.setVisibility(VISIBLE);
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
			}
		});

		// Mirror of the reveal set, run when the list is hidden again.
		unfoldAnimator = new AnimatorSet();
		//遮罩层动画
		ObjectAnimator maskAnimator2 = ObjectAnimator.ofFloat(mask, "alpha", 1f, 0f);
		//列表动画
		ObjectAnimator listAnimator2 = ObjectAnimator.ofFloat(listView, "translationY", 0f, -listHeight);
		//箭头动画
		ObjectAnimator arrowAnimator2 = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180f, 0f);
		unfoldAnimator.setDuration(200);
		unfoldAnimator.playTogether(maskAnimator2, listAnimator2, arrowAnimator2);
		unfoldAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Views are hidden only after the slide ends; GONE also stops the mask catching
				// taps while the list is closed.
				mask.setVisibility(GONE);
				listView.setVisibility(GONE);
				animating = false;
			}
		});
		// Needs badgeText already built, so it runs last.
		refreshBadge();
	}

	//设置折叠状态
	private void setFoldState(boolean folded)
	{
		// A request made mid-animation is dropped, and folded keeps its old value.
		if (!animating)
		{
			this.folded = folded;
			AnimatorSet animatorSet;
			if (folded)
			{
				// Scrolling while hiding means the next reveal opens on the selected album.
				listView.scrollToPosition(selectedIndex);
				animatorSet = unfoldAnimator;
			} else
			{
				animatorSet = foldAnimator;
			}
			animatorSet.start();
		}
	}

	//刷新红点
	public void refreshBadge()
	{
		// Count is re-read from the draft manager on every call; hosts call this again after
		// drafts change.
		int count = DraftManager2.getInstance(getContext()).getDraftCount();
		if (count == 0)
		{
			badgeText.setVisibility(GONE);
		} else
		{
			badgeText.setVisibility(VISIBLE);
			// Two digits would not fit the badge, e.g. 3 shows as "3" but 12 shows as "9+".
			String text = count >= 10 ? "9+" : (count + "");
			badgeText.setText(text);
		}
	}

	//设置相册列表
	public void setAlbums(List<Album> albums, int index)
	{
		// A null list or out-of-range index leaves the title, adapter and selection unchanged.
		if (albums != null && index >= 0 && index < albums.size())
		{
			selectedIndex = index;
			titleText.setText(albums.get(index).displayName);
			// A fresh adapter on every call replaces the old one along with its click listener.
			adapter = new AlbumAdapter2(selectedIndex);
			adapter.setAlbums(albums, index);
			adapter.setListener(new AlbumAdapter2.AlbumClickListener()
			{
				@Override
				public void onAlbumClick(@NonNull View view, int position, @NonNull Album album)
				{
					// The list hides on any album tap, even a re-tap of the current album, which
					// skips the callback.
					setFoldState(true);
					if (selectedIndex != position) {
						selectedIndex = position;
						adapter.setSelectedPosition(position);
						titleText.setText(album.displayName);
						if (folderCallback != null)
						{
							folderCallback.onAlbumSelected(album, position);
						}
					}
				}
			});
			listView.setAdapter(adapter);
		}
	}

	public boolean onBackPressed()
	{
		// Consumes the back press while animating or while the list is shown; mid-animation the
		// hide request itself is dropped but the press is still consumed.
		if (animating || !folded)
		{
			setFoldState(true);
			return true;
		}
		return false;
	}

	//设置页面回调
	public void setOnFolderCallBack(FolderCallback folderCallback)
	{
		this.folderCallback = folderCallback;
	}

	//设置标题可见性
	public void setTitleVisibility(int visibility)
	{
		// Hides or shows only the title and arrow; the back button and draft entry are unaffected.
		titleLayout.setVisibility(visibility);
	}

	public interface FolderCallback
	{
		void onBack();
		void onAlbumSelected(Album album, int position);
		void onDraftClick();
	}
}
