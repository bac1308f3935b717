/*
 * Full-screen panel for editing one FilterInfo of a clip: it shows the filter name, the clip's
 * total duration and the filter's duration, and lets the user pick a filter from a horizontal list
 * and type a new duration. setData must be called first, because the button handlers and the
 * filter selection dereference the FilterInfo, the shared list and the outer adapter it supplies.
 * Modify clamps the typed value into 0..totalDuration and writes it into the FilterInfo. Confirm
 * adds the entry to the list if absent, delete removes it and cancel just closes; each of the
 * three refreshes the outer SceneItemAdapter and hides the panel.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneFilterAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneItemAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterData;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videologlibs.utils.ResUtils;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import common.app.tool.ui.ClickListener;

import java.util.ArrayList;

public class EditView extends RelativeLayout
{
	private RecyclerView filterRecycler;
	private SceneFilterAdapter filterAdapter;
	private ToolsButton modifyButton;
	private ToolsButton confirmButton;
	private ToolsButton deleteButton;
	private ToolsButton cancelButton;
	private TextView totalDurationView;
	private TextView effectNameView;
	private TextView durationView;
	private EditText durationInput;
	private ClickListener touchListener;
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams linearParams;
	/**
	 * filterList, currentFilter and itemAdapter are null until setData binds them.
	 */
	private ArrayList<FilterInfo> filterList;
	/**
	 * Upper bound for the duration clamp, in milliseconds as the labels show.
	 */
	private int totalDuration;
	private FilterInfo currentFilter;
	private SceneFilterAdapter.OnFilterSelectListener filterSelectListener;
	private SceneItemAdapter itemAdapter;

	public EditView(Context context)
	{
		super(context);
		// A clickable panel consumes touches on its empty areas, so they do not reach views
		// beneath it.
		this.setClickable(true);
		// Listeners are built before the views because initViews hands them to the buttons and the
		// filter adapter; initFilterData needs the filterAdapter created in initViews.
		initListeners();
		initViews();
		initFilterData();
	}

	public static void hideKeyboard(Context context, View v)
	{
		InputMethodManager manager= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token to close the soft keyboard opened for it.
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void initFilterData()
	{
		filterAdapter.setData(FilterData.getFilterList());

	}

	public void initListeners(){
		touchListener=new ClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(v==modifyButton){
					// An empty field shows a toast and changes nothing.
					if(durationInput.getText().toString().isEmpty()){
						Toast.makeText(getContext(),"请输入时间",Toast.LENGTH_SHORT).show();
						return;
					}
					// A digit string beyond the int range is taken as the largest allowed value.
					int duration=ResUtils.parseIntOrDefault(durationInput.getText().toString(),totalDuration);
					// Clamps into 0..totalDuration: with totalDuration 3000, an input of 4500
					// becomes 3000.
					if(duration<0){
						duration=0;
					}else if(duration>totalDuration){
						duration=totalDuration;
					}
					// Writes straight into the shared FilterInfo; only the label updates here, and
					// the outer list is refreshed on confirm, delete or cancel.
					currentFilter.filterDuration=duration;
					durationView.setText(String.valueOf(duration));

					hideKeyboard(getContext(),durationInput);

				}else if(v==cancelButton){
					// Cancel does not roll back id or duration values already written into
					// currentFilter; it only refreshes the list and hides the panel.
					itemAdapter.notifyDataSetChanged();
					setVisibility(GONE);
				}else if(v==confirmButton){
					// Ids 0 and 1092 are rejected with a toast, and the panel stays open.
					if(currentFilter.filterId==0||currentFilter.filterId==1092){
						Toast.makeText(getContext(),"当前所选滤镜为空",Toast.LENGTH_SHORT).show();
						return;
					}
					// The contains check keeps an edited entry that is already in the list from
					// being added a second time.
					if(!filterList.contains(currentFilter)){
						filterList.add(currentFilter);
					}
					itemAdapter.notifyDataSetChanged();

					setVisibility(GONE);
				}else if(v==deleteButton){
					// List.remove does nothing if the entry was never added.
					filterList.remove(currentFilter);
					itemAdapter.notifyDataSetChanged();

					setVisibility(GONE);
				}
			}
		};

		filterSelectListener=new SceneFilterAdapter.OnFilterSelectListener()
		{
			@Override
			public void onFilterSelected(String name, int data)
			{
				effectNameView.setText(name);
				// A selection writes the id into currentFilter at once, before confirm is pressed.
				currentFilter.filterId = data;
			}
		};
	}


	@SuppressLint("ClickableViewAccessibility")
	public void initViews(){
		setBackgroundColor(0xFF141414);

		cancelButton=new ToolsButton(getContext());
		cancelButton.setText("取消");
		cancelButton.setGravity(Gravity.CENTER);
		// The ClickListener is attached as a touch listener; its onClick picks the action by
		// comparing the view with each button field.
		cancelButton.setOnTouchListener(touchListener);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin=ScreenUtils.getRealPixel(10);
		layoutParams.topMargin=ScreenUtils.getRealPixel(10);
		addView(cancelButton,layoutParams);

		LinearLayout line1=new LinearLayout(getContext());
		line1.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Rows are stacked by fixed scaled top margins: 200, 300, 350 and 420, then the filter
		// list at 550 and the buttons at 700.
		layoutParams.topMargin=ScreenUtils.getRealPixel(200);
		addView(line1,layoutParams);

		TextView hintText=new TextView(getContext());
		hintText.setText("当前片段的特效滤镜效果");
		hintText.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line1.addView(hintText,linearParams);

		effectNameView=new TextView(getContext());
		effectNameView.setText("无");
		effectNameView.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin=ScreenUtils.getRealPixel(10);
		line1.addView(effectNameView,linearParams);

		LinearLayout line2=new LinearLayout(getContext());
		line2.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=ScreenUtils.getRealPixel(300);
		addView(line2,layoutParams);

		TextView text1=new TextView(getContext());
		text1.setText("当前片段总时长（ms）:");
		text1.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line2.addView(text1,linearParams);

		totalDurationView=new TextView(getContext());
		totalDurationView.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line2.addView(totalDurationView,linearParams);

		LinearLayout line3=new LinearLayout(getContext());
		line3.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=ScreenUtils.getRealPixel(350);
		addView(line3,layoutParams);

		TextView text2=new TextView(getContext());
		text2.setTextColor(0xFFFFFFFF);
		text2.setText("当前滤镜持续时间(ms)：");
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line3.addView(text2,linearParams);

		durationView=new TextView(getContext());
		durationView.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line3.addView(durationView,linearParams);

		LinearLayout line4=new LinearLayout(getContext());
		line4.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=ScreenUtils.getRealPixel(420);
		addView(line4,layoutParams);

		TextView text3=new TextView(getContext());
		text3.setText("修改为(ms)：");
		text3.setTextColor(0xFFFFFFFF);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin=ScreenUtils.getRealPixel(20);
		line4.addView(text3,linearParams);

		durationInput=new EditText(getContext());
		durationInput.setTextColor(0xFFFFFFFF);
		// The number input type gives a keypad with digits only, no sign or decimal point.
		durationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		durationInput.setMinWidth(150);
		durationInput.setMaxWidth(300);
		durationInput.setMaxLines(1);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line4.addView(durationInput,linearParams);

		modifyButton=new ToolsButton(getContext());
		modifyButton.setText("修改");
		modifyButton.setOnTouchListener(touchListener);
		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		line4.addView(modifyButton,linearParams);

		filterRecycler=new RecyclerView(getContext());
		filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration(){

			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
										@NonNull RecyclerView.State state){
				super.getItemOffsets(outRect, view, parent, state);
				// Every item gets a right gap of 20 scaled pixels and the first also gets a left
				// gap, so three items lay out as gap, item, gap, item, gap, item, gap.
				outRect.right= ScreenUtils.getRealPixel(20);
				if(parent.getChildAdapterPosition(view)==0){
					outRect.left= ScreenUtils.getRealPixel(20);
				}
			}

			@Override
			public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
				super.onDraw(c, parent, state);
			}

		});
		LinearLayoutManager manager=new LinearLayoutManager(getContext());
		manager.setOrientation(RecyclerView.HORIZONTAL);
		filterRecycler.setLayoutManager(manager);
		filterAdapter=new SceneFilterAdapter(getContext());
		filterAdapter.setOnFilterSelectListener(filterSelectListener);
		filterRecycler.setAdapter(filterAdapter);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin=ScreenUtils.getRealPixel(550);
		addView(filterRecycler,layoutParams);

		confirmButton=new ToolsButton(getContext());
		confirmButton.setText("确定");
		confirmButton.setOnTouchListener(touchListener);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=ScreenUtils.getRealPixel(700);
		layoutParams.leftMargin=ScreenUtils.getRealPixel(100);
		addView(confirmButton,layoutParams);

		deleteButton=new ToolsButton(getContext());
		deleteButton.setText("删除");
		deleteButton.setOnTouchListener(touchListener);
		layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=ScreenUtils.getRealPixel(700);
		layoutParams.rightMargin=ScreenUtils.getRealPixel(100);
		// Delete sits at the right edge at the same height as confirm on the left.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(deleteButton,layoutParams);
	}

	public void refresh(){
		// Redraws the outer list after its entries changed.
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds the FilterInfo being edited, the list it belongs to or will join, and the adapter to
	 * refresh; it must run before the panel is shown.
	 */
	public void setData(SceneItemAdapter itemAdapter,ArrayList<FilterInfo> filterList,FilterInfo info,long totalDuration,boolean canDelete){
		this.currentFilter=info;
		this.filterList=filterList;
		this.itemAdapter=itemAdapter;
		// The duration is narrowed to int for the clamp in the modify handler, while the label
		// shows the long value as passed.
		this.totalDuration=(int)totalDuration;
		this.totalDurationView.setText(String.valueOf(totalDuration));
		// When deletion is not allowed the button is hidden, leaving confirm and cancel as the
		// ways to close.
		this.deleteButton.setVisibility(canDelete?VISIBLE:GONE);
		// The name shown comes from a FilterData lookup by the entry's filter id.
		this.effectNameView.setText(FilterData.getFilterName(info.filterId));
		this.durationView.setText(String.valueOf(info.filterDuration));
	}
}
