/*
 * Full-screen explanation dialog shown before a permission is requested again. The constructor
 * builds a fixed view tree, maps the requested permission names to one row per permission type,
 * sizes the scroll area to fit those rows, and shows itself. The allow button only reports
 * onConfirm and leaves the dialog open. The close button dismisses the dialog and then reports
 * onCancel.
 */
package cn.garmevio.system;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import java.util.HashMap;

public class PermissionDialog extends BaseDialog
{
	public interface PermissionDialogListener
	{
		void onConfirm();

		void onCancel();
	}

	private TextView titleView;
	private ScrollView scrollView;
	private LinearLayout itemContainer;
	private TextView allowButton;
	private ImageView closeButton;

	private PermissionDialogListener listener;
	/**
	 * Selects the camera-specific storage detail text in createPermissionMap.
	 */
	private boolean singleCamera = false;

	/**
	 * Uses the general storage detail text, with singleCamera false.
	 */
	public PermissionDialog(
		Activity activity,
		String[] permissions,
		PermissionDialogListener listener
	)
	{
		this(activity, permissions, false, listener);
	}

	public PermissionDialog(
		Activity activity,
		String[] permissions,
		boolean singleCamera,
	 	PermissionDialogListener listener
	)
	{
		super(activity, R.style.waitDialog);

		// Assigned before buildPermissionItems, which reads singleCamera through
		// createPermissionMap.
		this.singleCamera = singleCamera;
		this.listener = listener;

		initViews();
		SparseArray<PermissionSettingDialog.PermissionInfo> permissionInfos = buildPermissionItems(permissions);
		layoutItems(permissionInfos);
		// its callers only keep it to dismiss it: it shows itself
		show();
	}

	/**
	 * Looks each permission name up in the map and keys the result by type, so names that share a
	 * type collapse into one row. For example, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
	 * together give a single storage row. Unknown names are skipped, and a null array gives an
	 * empty result.
	 */
	private SparseArray<PermissionSettingDialog.PermissionInfo> buildPermissionItems(String[] permissions) {
		HashMap<String, PermissionSettingDialog.PermissionInfo> permissionMap = createPermissionMap();
		SparseArray<PermissionSettingDialog.PermissionInfo> permissionInfos = new SparseArray<>();
		if (permissions != null) {
			for (String p : permissions) {
				PermissionSettingDialog.PermissionInfo info = permissionMap.get(p);
				if (info != null) {
					permissionInfos.put(info.type, info);
				}
			}
		}
		return permissionInfos;
	}

	/**
	 * Sets the scroll view height from the row count, then adds one row per entry in ascending
	 * type order, which is SparseArray's key order. Rows therefore appear as storage, camera,
	 * audio, location, phone, alert window, whatever order the permissions were passed in.
	 */
	private void layoutItems(SparseArray<PermissionSettingDialog.PermissionInfo> permissionInfos)
	{
		if(permissionInfos == null)
		{
			return;
		}

		int count = permissionInfos.size();
		// These are the row height and gap for the height estimate only. The row views set their
		// own heights in addItemView.
		int itemHeight = ScreenUtils2.scaleByWidth(180);
		int padding = ScreenUtils2.scaleByWidth(40);

		LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// Three rows give 3 × scaleByWidth(180) + 2 × scaleByWidth(40) before the storage extra
		// and the screen cap.
		int height = itemHeight * count + padding * (count - 1);

		boolean hasStorage = false;
		// Only checks whether a storage row is present, stopping at the first one.
		for(int i=0; i<count; ++i)
		{
			int type = permissionInfos.keyAt(i);
			PermissionSettingDialog.PermissionInfo info = permissionInfos.get(type);
			if (info.type == PermissionSettingDialog.PERMISSION_STORAGE)
			{
				hasStorage = true;
				break;
			}
		}

		if(hasStorage)
		{
			// 存储权限的条目更高，多加30
			height += ScreenUtils2.scaleByWidth(30);
		}

		// 因为其它布局和内容会占用一些高度，这里进行裁剪
		scrollViewLayoutParams.height = Math.min(height, ScreenUtils2.screenHeight - ScreenUtils2.scaleByWidth(700));
		// Applies the new height, since the layout params object was changed in place.
		scrollView.requestLayout();

		for (int i = 0; i < count; i++)
		{
			int type = permissionInfos.keyAt(i);
			PermissionSettingDialog.PermissionInfo info = permissionInfos.get(type);
			if (info != null)
			{
				// The first row gets no top margin and later rows get the same gap used in the
				// height estimate.
				addItemView(info, i > 0 ? padding : 0);
			}
		}

		// Resets the scroll position so the first row is visible after rows are added.
		scrollView.scrollTo(0, 0);
	}


	/**
	 * Builds one row and appends it to itemContainer: a fixed-size background bar holding the icon
	 * and a vertical column with title and detail text. topMargin separates it from the row above.
	 */
	private void addItemView(PermissionSettingDialog.PermissionInfo info, int topMargin)
	{
		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setBackgroundResource(R.drawable.permission_item_bg);

		// Row width is the screen width minus scaleByWidth(120), the same width initViews gives
		// the allow button.
		int w = ScreenUtils2.screenWidth - ScreenUtils2.scaleByWidth(120);
		int h = ScreenUtils2.scaleByWidth(130);
		if(info.type == PermissionSettingDialog.PERMISSION_STORAGE)
		{
			h = ScreenUtils2.scaleByWidth(180);
		}
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(w, h);
		itemLayoutParams.topMargin = topMargin;
		item.setLayoutParams(itemLayoutParams);
		itemContainer.addView(item);

		// The icon sits 46 from the row's left edge, vertically centred, and the text column
		// follows with its own left margin.
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(info.iconRes);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_VERTICAL;
		lp3.leftMargin = ScreenUtils2.scaleByWidth(46);
		item.addView(icon, lp3);

		LinearLayout textContainer = new LinearLayout(getContext());
		textContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// This margin is scaled by height, unlike the width-scaled margins around it.
		textContainerLayoutParams.leftMargin = ScreenUtils2.scaleByHeight(49);
		textContainer.setLayoutParams(textContainerLayoutParams);
		item.addView(textContainer);


		TextView title = new TextView(getContext());
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		title.setTextColor(0xffffffff);
		title.setText(info.titleRes);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(titleParams);
		textContainer.addView(title);

		TextView detail = new TextView(getContext());
		// Caps the detail width so long descriptions wrap inside the row.
		detail.setMaxWidth(ScreenUtils2.scaleByWidth(400));
		detail.getPaint().setFakeBoldText(true);
		detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		// Same white as the title at about 30% alpha (0x4d out of 0xff).
		detail.setTextColor(0x4dffffff);
		detail.setText(info.detailRes);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		detailParams.topMargin = ScreenUtils2.scaleByHeight(5);
		detail.setLayoutParams(detailParams);
		textContainer.addView(detail);
	}

	/**
	 * Maps each supported manifest permission or permission group name to its row description.
	 * Names with the same type share one PermissionInfo object, and only the storage text depends
	 * on singleCamera. The map is rebuilt on every call.
	 */
	private HashMap<String, PermissionSettingDialog.PermissionInfo> createPermissionMap()
	{
		HashMap<String, PermissionSettingDialog.PermissionInfo> map = new HashMap<>();

		PermissionSettingDialog.PermissionInfo storageInfo = new PermissionSettingDialog.PermissionInfo();
		storageInfo.type = PermissionSettingDialog.PERMISSION_STORAGE;
		storageInfo.iconRes = R.drawable.permission_storage;
		storageInfo.titleRes = R.string.permission_storage_title;
		storageInfo.detailRes = singleCamera ? R.string.permission_storage_detail_camera : R.string.permission_storage_detail;
		map.put(Manifest.permission.READ_EXTERNAL_STORAGE, storageInfo);
		map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageInfo);
		map.put(Manifest.permission_group.STORAGE, storageInfo);

		PermissionSettingDialog.PermissionInfo locationInfo = new PermissionSettingDialog.PermissionInfo();
		locationInfo.type = PermissionSettingDialog.PERMISSION_LOCATION;
		locationInfo.iconRes = R.drawable.permission_location;
		locationInfo.titleRes = R.string.permission_location_title;
		locationInfo.detailRes = R.string.permission_location_detail;
		map.put(Manifest.permission.ACCESS_COARSE_LOCATION, locationInfo);
		map.put(Manifest.permission.ACCESS_FINE_LOCATION, locationInfo);
		map.put(Manifest.permission_group.LOCATION, locationInfo);

		PermissionSettingDialog.PermissionInfo phoneInfo = new PermissionSettingDialog.PermissionInfo();
		phoneInfo.type = PermissionSettingDialog.PERMISSION_PHONE;
		phoneInfo.iconRes = R.drawable.permission_phone_state;
		phoneInfo.titleRes = R.string.permission_phone_title;
		phoneInfo.detailRes = R.string.permission_phone_detail;
		map.put(Manifest.permission.READ_PHONE_STATE, phoneInfo);

		PermissionSettingDialog.PermissionInfo cameraInfo = new PermissionSettingDialog.PermissionInfo();
		cameraInfo.type = PermissionSettingDialog.PERMISSION_CAMERA;
		cameraInfo.iconRes = R.drawable.permission_camera;
		cameraInfo.titleRes = R.string.permission_camera_title;
		cameraInfo.detailRes = R.string.permission_camera_detail;
		map.put(Manifest.permission.CAMERA, cameraInfo);

		PermissionSettingDialog.PermissionInfo audioInfo = new PermissionSettingDialog.PermissionInfo();
		audioInfo.type = PermissionSettingDialog.PERMISSION_AUDIO;
		audioInfo.iconRes = R.drawable.permission_audio;
		audioInfo.titleRes = R.string.permission_audio_title;
		audioInfo.detailRes = R.string.permission_audio_detail;
		map.put(Manifest.permission.RECORD_AUDIO, audioInfo);

		PermissionSettingDialog.PermissionInfo alertInfo = new PermissionSettingDialog.PermissionInfo();
		alertInfo.type = PermissionSettingDialog.PERMISSION_ALERT_WINDOW;
		alertInfo.iconRes = R.drawable.permission_alert_window;
		alertInfo.titleRes = R.string.permission_alert_window_title;
		alertInfo.detailRes = R.string.permission_alert_window_detail;
		map.put(Manifest.permission.SYSTEM_ALERT_WINDOW, alertInfo);

		return map;
	}

	/**
	 * Installed as the touch listener on both buttons, with onClick telling them apart by
	 * reference. Allow leaves the dialog showing and only notifies. Close dismisses first and then
	 * notifies. Both tolerate a null listener.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if (v == allowButton)
			{
				if(listener != null)
				{
					listener.onConfirm();
				}
			}
			else if(v == closeButton)
			{
				dismiss();
				if(listener != null)
				{
					listener.onCancel();
				}
			}
		}
		
	};

	/**
	 * Builds the fixed content inside parentContainer: a vertical board holding, in order, the
	 * title, a short white rule, the scroll view with the row container, the allow button and the
	 * close button. It also turns off cancelling and shows the dialog.
	 */
	private void initViews()
	{
		parentContainer.setBackgroundResource(R.drawable.permission_bg);

		LinearLayout board = new LinearLayout(getContext());
		board.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams boardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		board.setLayoutParams(boardLayoutParams);
		parentContainer.addView(board);

		// Shared left margin for the title, the rule, the scroll view and the allow button.
		int padding = ScreenUtils2.scaleByWidth(60);
		titleView = new TextView(getContext());
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(0xffffffff);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(R.string.permission_dlg_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		titleViewLayoutParams.topMargin = ScreenUtils2.scaleByWidth(150);
		titleViewLayoutParams.leftMargin = padding;
		titleView.setLayoutParams(titleViewLayoutParams);
		board.addView(titleView);

		View lineView = new View(getContext());
		lineView.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lineViewLayoutParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleByWidth(90), ScreenUtils2.scaleByWidth(6));
		lineViewLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lineViewLayoutParams.topMargin = ScreenUtils2.scaleByWidth(50);
		lineViewLayoutParams.leftMargin = padding;
		lineView.setLayoutParams(lineViewLayoutParams);
		board.addView(lineView);

		scrollView = new ScrollView(getContext());
		// No overscroll glow or scroll bar, so the list simply clips to the height set in
		// layoutItems.
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		scrollView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		scrollViewParams.topMargin = ScreenUtils2.scaleByHeight(110);
		scrollViewParams.leftMargin = padding;
		scrollView.setLayoutParams(scrollViewParams);
		board.addView(scrollView);

		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setGravity(Gravity.TOP);
		// Children of the row container never receive focus.
		itemContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		itemContainer.setMinimumHeight(ScreenUtils2.scaleByHeight(888));
		FrameLayout.LayoutParams itemContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		itemContainerLayoutParams.gravity = Gravity.TOP;
		itemContainer.setLayoutParams(itemContainerLayoutParams);
		scrollView.addView(itemContainer);

		// Same width as each row, so the button and the rows line up under the shared left
		// padding.
		int w = ScreenUtils2.screenWidth - ScreenUtils2.scaleByWidth(120);
		allowButton = new TextView(getContext());
		allowButton.setGravity(Gravity.CENTER);
		allowButton.setTextColor(Color.BLACK);
		allowButton.setBackgroundColor(Color.WHITE);
		allowButton.getPaint().setFakeBoldText(true);
		allowButton.setText(R.string.permission_allow);
		allowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams allowButtonLayoutParams = new LinearLayout.LayoutParams(w, ScreenUtils2.scaleByWidth(110));
		allowButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		allowButtonLayoutParams.topMargin = ScreenUtils2.scaleByWidth(150);
		allowButtonLayoutParams.leftMargin = padding;
		allowButton.setLayoutParams(allowButtonLayoutParams);
		board.addView(allowButton);
		allowButton.setOnTouchListener(clickListener);


		closeButton = new ImageView(getContext());
		closeButton.setImageResource(R.drawable.ad_dialog_close_btn);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.CENTER_HORIZONTAL;
		lp4.topMargin = ScreenUtils2.scaleByWidth(50);
		closeButton.setLayoutParams(lp4);
		board.addView(closeButton);
		closeButton.setOnTouchListener(clickListener);

		// The back key and outside taps do not close the dialog.
		setCancelable(false);

		show();
	}

	@Override
	protected void initWindow()
	{
		// MATCH_PARENT in both directions, filling the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().getDecorView().setSystemUiVisibility(5890);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

}
