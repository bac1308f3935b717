package cn.garmevio.beautify.filterpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.beautify.filter.FilterView;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.draglistview.CenterLayoutManager;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.draglistview.DragListView;
import cn.garmevio.draglistview.MyDragItemAdapter;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Frame of the beautify pages that edit one photo with a list of materials: the photo handed in as
 * "imgs" (Payloads whose value is its path, or the path itself), shown in imageLayout under a top
 * bar (back, title, ok); a bottom area (bottomLayout) holding the subclass's panels and, in
 * listLayout, the draggable material list (long press drags; a drop on the delete area removes,
 * elsewhere moves). The subclass builds its parts through initData, initViews, initFilterView,
 * loadFilterList and hears the list through onItemClick, onItemDetail, moveItem, removeFilterItem.
 */
public abstract class BaseBeautifyPage extends KeyHandlingPage
{
	/** the photo being edited: its source as the page was given it */
	public static class ImageInfo
	{
		public Object image;
		public Payload[] inputs;
	}

	/**
	 * A click listener that also tells a second tap on the same view within DOUBLE_CLICK_TIME.
	 */
	protected abstract class ClickListener implements View.OnClickListener
	{
		public static final long DOUBLE_CLICK_TIME = 300;
		private View lastView;
		private long lastTime;

		@Override
		public void onClick(View v)
		{
			long now = SystemClock.uptimeMillis();
			boolean isDoubleClick = v == lastView && now - lastTime < DOUBLE_CLICK_TIME;
			lastView = v;
			lastTime = now;
			onViewClick(v, isDoubleClick);
		}

		public abstract void onViewClick(View v, boolean isDoubleClick);
	}

	protected BaseSite site;
	/** what the page hands back when it is left */
	protected HashMap<String, Object> resultParams = new HashMap<>();
	protected ImageInfo imageInfo = new ImageInfo();
	/** the photo as shown (fitted to the screen); the processed one once a filter ran */
	protected Bitmap previewBitmap;
	protected Object capturedImage;
	protected int imageWidth;
	protected int imageHeight;
	/** the area the photo is shown in */
	protected int viewWidth;
	protected int viewHeight;
	/** the longest side of the saved photo */
	protected float outputSize;
	/** the longest side the shown photo is captured at when it is saved */
	protected int saveInfo;
	/** the number of the latest request to the worker; older answers are only kept */
	protected int requestId;
	/** false while the photo is being processed: taps are ignored */
	protected boolean canOperate = true;
	/** materials changed on a page opened from here */
	protected boolean resChanged;
	/** the material ("id") to open once the list is there; -1 none */
	protected int pendingOpenId = -1;

	protected int topBarHeight;
	protected int bottomTabHeight;
	protected int panelMargin;

	protected FrameLayout imageLayout;
	protected FrameLayout topBar;
	protected ImageView backButton;
	protected ImageView okButton;
	protected LinearLayout titleLayout;
	protected TextView titleText;
	protected FrameLayout bottomLayout;
	protected FrameLayout listLayout;

	protected ArrayList<DragListItemInfo> filterItems;
	protected ArrayList<DragListItemInfo> dragItemList;
	protected MyDragItemAdapter dragAdapter;
	protected DragListView dragListView;
	protected TextView deleteArea;
	protected boolean inDeleteArea;

	/** the filter master's intro, shown over the page */
	protected BeautifyPage detailPage;
	protected WaitDialog waitDialog;

	public BaseBeautifyPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = site;
	}

	protected abstract ClickListener getClickListener();

	/** the materials of the list */
	protected abstract ArrayList<DragListItemInfo> loadFilterList();

	/** makes the view the photo is edited in, viewWidth x viewHeight, into imageLayout */
	protected abstract void initFilterView();

	/** shows the photo in the edit view */
	protected abstract void refreshPreview();

	public abstract void onItemClick(View v, DragListItemInfo itemInfo, int position);

	/** the item's head icon is tapped */
	public abstract void onItemDetail(View v, DragListItemInfo info, int position);

	/** the item at sPos was dragged to ePos */
	protected abstract void moveItem(int sPos, int ePos);

	/** the item at position was dropped on the delete area and canRemoveItem allowed it */
	protected abstract void removeFilterItem(int position);

	protected abstract boolean canRemoveItem(int position);

	protected void initData()
	{
		topBarHeight = ScreenUtils2.scale(90);
		bottomTabHeight = ScreenUtils2.scale(88);
		panelMargin = ScreenUtils2.scale(230);
		viewWidth = ScreenUtils2.screenWidth;
		viewHeight = ScreenUtils2.screenHeight - topBarHeight - bottomTabHeight;
		outputSize = Math.max(ScreenUtils2.screenWidth, ScreenUtils2.screenHeight) * 2;
		saveInfo = (int)outputSize;
	}

	protected void initViews()
	{
		setBackgroundColor(0xff0e0e0e);
		setClickable(true);
		ClickListener listener = getClickListener();

		imageLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.topMargin = topBarHeight;
		addView(imageLayout, lp);

		bottomLayout = new FrameLayout(getContext());
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.BOTTOM;
		addView(bottomLayout, lp);

		topBar = new FrameLayout(getContext());
		topBar.setBackgroundColor(0xff1a1a1a);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
		lp.gravity = Gravity.TOP;
		addView(topBar, lp);

		backButton = new ImageView(getContext());
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setImageResource(R.drawable.framework_back_btn);
		backButton.setOnClickListener(listener);
		lp = new FrameLayout.LayoutParams(topBarHeight, topBarHeight);
		lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		topBar.addView(backButton, lp);

		titleLayout = new LinearLayout(getContext());
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOnClickListener(listener);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		topBar.addView(titleLayout, lp);

		titleText = new TextView(getContext());
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleLayout.addView(titleText);

		okButton = new ImageView(getContext());
		okButton.setScaleType(ImageView.ScaleType.CENTER);
		okButton.setImageResource(R.drawable.framework_ok_btn);
		okButton.setOnClickListener(listener);
		lp = new FrameLayout.LayoutParams(topBarHeight, topBarHeight);
		lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		topBar.addView(okButton, lp);
	}

	/**
	 * A page opened over this one (the material list) hands back the "id" of a material to open;
	 * the page is made again on the way back, and its list opens that id once it is there.
	 */
	@Override
	public void onBackResult(int siteId, HashMap<String, Object> params)
	{
		Object id = params != null ? params.get("id") : null;
		if(id instanceof Integer)
		{
			pendingOpenId = (Integer)id;
		}
	}

	/**
	 * params: "imgs" (the photo: Payloads whose value is its path, or the path), "id" (a material
	 * to open once the list is there). Decodes the photo fitted to the screen, then makes the edit
	 * view (onBitmapsLoaded, initFilterView, refreshPreview).
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params == null)
		{
			return;
		}
		resultParams.putAll(params);
		Object id = params.get("id");
		if(id instanceof Integer)
		{
			pendingOpenId = (Integer)id;
		}
		Object imgs = params.get("imgs");
		Payload[] inputs = null;
		if(imgs instanceof Payload[])
		{
			inputs = (Payload[])imgs;
		}
		else if(imgs instanceof Payload)
		{
			inputs = new Payload[]{(Payload)imgs};
		}
		else if(imgs != null)
		{
			inputs = new Payload[]{new Payload(imgs, 0, 0)};
		}
		if(inputs == null || inputs.length == 0 || inputs[0] == null)
		{
			return;
		}
		imageInfo.inputs = inputs;
		imageInfo.image = inputs[0].value;
		Bitmap bmp = BitmapLoader.loadBitmap(getContext(), imageInfo.image, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
		onBitmapsLoaded(inputs, bmp);
		if(bmp != null)
		{
			initFilterView();
			refreshPreview();
		}
	}

	/**
	 * The photo is decoded: keeps it as the preview and fits the view area to it (viewWidth x
	 * viewHeight, imageHeight its shown height).
	 */
	protected void onBitmapsLoaded(Payload[] inputs, Bitmap bmp)
	{
		previewBitmap = bmp;
		viewWidth = ScreenUtils2.screenWidth;
		viewHeight = ScreenUtils2.screenHeight - topBarHeight - bottomTabHeight;
		if(bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0)
		{
			float scale = Math.min((float)viewWidth / bmp.getWidth(), (float)viewHeight / bmp.getHeight());
			imageWidth = Math.round(bmp.getWidth() * scale);
			imageHeight = Math.round(bmp.getHeight() * scale);
		}
	}

	/**
	 * Puts the edit view into imageLayout at the view area's size (once).
	 */
	protected void attachPreview(FilterView view)
	{
		if(view == null || imageLayout == null)
		{
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		view.setLayoutParams(lp);
		if(view.getParent() == null)
		{
			imageLayout.addView(view, 0);
		}
	}

	/**
	 * The page is shown; the first time, the material list is made.
	 */
	protected void onShown(boolean firstTime)
	{
		if(firstTime && dragListView == null)
		{
			initDragList();
		}
	}

	/**
	 * The materials changed: the list is loaded again.
	 */
	protected void onDataRefreshed()
	{
		filterItems = loadFilterList();
		dragItemList = filterItems;
		if(dragAdapter != null)
		{
			dragAdapter.setItems(filterItems != null ? filterItems : new ArrayList<DragListItemInfo>());
			dragAdapter.notifyDataSetChanged();
		}
	}

	protected void initDragList()
	{
		filterItems = loadFilterList();
		if(filterItems == null)
		{
			filterItems = new ArrayList<>();
		}
		dragItemList = filterItems;

		dragListView = new DragListView(getContext());
		dragListView.setCustomDragItem(new MyDragItemAdapter.DragShadow(getContext(), new ImageView(getContext())));
		LinearLayoutManager llm = new CenterLayoutManager(getContext());
		llm.setOrientation(RecyclerView.HORIZONTAL);
		dragListView.setLayoutManager(llm);
		dragListView.setCanDragHorizontally(true);
		dragListView.setDragListCallback(new DragListView.DragListCallback()
		{
			@Override
			public boolean canDragItemAtPosition(int position)
			{
				return filterItems != null && position >= 0 && position < filterItems.size() && filterItems.get(position).isDraggable;
			}

			@Override
			public boolean canDropItemAtPosition(int position)
			{
				return filterItems != null && position >= 0 && position < filterItems.size() && filterItems.get(position).isDroppable;
			}
		});
		dragListView.setDragListListener(new DragListView.DragListListener()
		{
			@Override
			public void onItemDragStarted(int position)
			{
				inDeleteArea = false;
				if(canRemoveItem(position))
				{
					deleteArea.setVisibility(VISIBLE);
				}
			}

			@Override
			public void onItemDragging(int itemPosition, float x, float y)
			{
				inDeleteArea = deleteArea.getVisibility() == VISIBLE && x >= deleteArea.getLeft() && x <= deleteArea.getRight()
						&& y >= deleteArea.getTop() && y <= deleteArea.getBottom();
				deleteArea.setBackgroundColor(inDeleteArea ? 0xccff3b30 : 0x99000000);
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition)
			{
				deleteArea.setVisibility(GONE);
				if(inDeleteArea && canRemoveItem(toPosition))
				{
					removeFilterItem(toPosition);
				}
				else if(fromPosition != toPosition)
				{
					moveItem(fromPosition, toPosition);
				}
				inDeleteArea = false;
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.BOTTOM;
		(listLayout != null ? listLayout : bottomLayout).addView(dragListView, lp);

		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(160));
		lp.gravity = Gravity.BOTTOM;
		lp.bottomMargin = bottomTabHeight;
		dragListView.getRecyclerView().setLayoutParams(lp);

		dragAdapter = new MyDragItemAdapter(getContext(), true);
		dragAdapter.setItems(filterItems);
		dragAdapter.setListener(new MyDragItemAdapter.ItemClickListener()
		{
			@Override
			public void onItemClick(View view, DragListItemInfo info, int position)
			{
				BaseBeautifyPage.this.onItemClick(view, info, position);
			}

			@Override
			public void onActionClick(View view, DragListItemInfo info, int position)
			{
				onItemDetail(view, info, position);
			}
		});
		dragListView.setAdapter(dragAdapter, true);

		deleteArea = new TextView(getContext());
		deleteArea.setText(R.string.delete_resource);
		deleteArea.setTextColor(Color.WHITE);
		deleteArea.setGravity(Gravity.CENTER);
		deleteArea.setBackgroundColor(0x99000000);
		deleteArea.setVisibility(GONE);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(200));
		lp.gravity = Gravity.TOP;
		dragListView.addView(deleteArea, 0, lp);
	}

	/**
	 * Shows or hides the view, fading when animate.
	 */
	protected void showView(final View view, boolean show, boolean animate)
	{
		if(view == null)
		{
			return;
		}
		view.animate().cancel();
		if(show)
		{
			view.setVisibility(VISIBLE);
			if(animate)
			{
				view.setAlpha(0f);
				view.animate().alpha(1f).setDuration(200).start();
			}
			else
			{
				view.setAlpha(1f);
			}
		}
		else if(animate && view.getVisibility() == VISIBLE)
		{
			view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					view.setVisibility(GONE);
					view.setAlpha(1f);
				}
			}).start();
		}
		else
		{
			view.setVisibility(GONE);
		}
	}

	/**
	 * Slides the view up into place (show) or down out of the page, moving when animate.
	 */
	protected void slideView(final View view, final boolean show, boolean animate)
	{
		if(view == null)
		{
			return;
		}
		view.animate().cancel();
		float away = view.getHeight() > 0 ? view.getHeight() : ScreenUtils2.screenHeight / 3f;
		if(show)
		{
			view.setVisibility(VISIBLE);
			if(animate)
			{
				view.setTranslationY(away);
				view.animate().translationY(0).setDuration(200).start();
			}
			else
			{
				view.setTranslationY(0);
			}
		}
		else if(animate)
		{
			view.animate().translationY(away).setDuration(200).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					view.setVisibility(GONE);
					view.setTranslationY(0);
				}
			}).start();
		}
		else
		{
			view.setVisibility(GONE);
		}
	}

	protected void showWaitingDialog(boolean show, String message)
	{
		if(show)
		{
			if(waitDialog == null)
			{
				waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
				waitDialog.setCancelable(false);
			}
			waitDialog.setMessage(message);
			waitDialog.show();
		}
		else if(waitDialog != null)
		{
			waitDialog.dismiss();
		}
	}

	/**
	 * Takes the photo as it is shown now (the processed preview, else the source) into
	 * capturedImage.
	 */
	protected void captureImage()
	{
		capturedImage = previewBitmap != null && !previewBitmap.isRecycled() ? previewBitmap : imageInfo.image;
	}

	/**
	 * Frees what the page holds; taps are ignored afterwards.
	 */
	protected void releaseResources()
	{
		canOperate = false;
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
		if(detailPage != null)
		{
			removeView(detailPage);
			detailPage.onClose();
			detailPage = null;
		}
	}

	@Override
	public void onClose()
	{
		releaseResources();
		super.onClose();
	}
}
