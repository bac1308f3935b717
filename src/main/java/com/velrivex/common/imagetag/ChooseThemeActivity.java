/*
 * Lets the user pick one theme from a list loaded by a presenter and returns that theme's name.
 * showTheme fills themes, marks the first entry as chosen and records its name. Tapping a row
 * moves the isChosen flag and updates chosenThemeName, and the adapter draws a tick on the chosen
 * row. The confirm button finishes with RESULT_OK and the name under "chosenTheme", while back
 * (bar button or key) finishes with RESULT_CANCELED and a null value.
 */
package com.velrivex.common.imagetag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.theme.ThemeInfo;
import com.velrivex.common.imagetag.presenter.ThemePresenter;
import com.velrivex.common.imagetag.presenter.ThemeView;
import com.velrivex.common.imagetag.widget.ActionBarView;
import com.velrivex.common.imagetag.widget.RecyclerViewOnClickListener;
import com.velrivex.common.imagetag.widget.ThemeItemView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseThemeActivity extends BaseActivity implements ThemeView {
	private FrameLayout rootLayout;
	private LinearLayout contentLayout;
	private ActionBarView actionBar;
	private RecyclerView themeList;
	private List<ThemeInfo.ThemeItem> themes = new ArrayList<>();
	private ThemeAdapter2 themeAdapter;
	private ThemePresenter themePresenter;
	/**
	 * Name reported on confirm; it stays null until themes arrive, so confirming before then
	 * returns RESULT_OK with null.
	 */
	private String chosenThemeName;

	private void initPresenter() {
		themePresenter = new ThemePresenter(this);
		themePresenter.setLoadingView(this);
	}

	private void initActionBarColor() {
		actionBar.setBackBtnColor(CommonUtils.getPrimaryColor());
	}

	/**
	 * The "chosenTheme" extra is always attached, even on cancel, where it is null.
	 */
	private void finishWithTheme(boolean isSuccess, String path) {
		Intent intent = new Intent();
		intent.putExtra("chosenTheme", path);
		setResult(isSuccess ? RESULT_OK : RESULT_CANCELED, intent);
		finish();
	}

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == actionBar.getBackBtn()) {
				finishWithTheme(false, null);
			} else if (v == actionBar.getConfirmBtn()) {
				finishWithTheme(true, chosenThemeName);
			}
		}
	};

	@Override
	public void showTheme(ThemeInfo themeInfo) {
		if (themeInfo != null) {
			themes.clear();
			themes.addAll(themeInfo.list);
			if (themes.size() > 0) {
				themes.get(0).isChosen = true;
				chosenThemeName = themes.get(0).name;
			}
			if (themeAdapter == null) {
				themeAdapter = new ThemeAdapter2();
				themeList.setAdapter(themeAdapter);
			}
			themeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public Object getLayout() {
		rootLayout = new FrameLayout(ChooseThemeActivity.this);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		return rootLayout;
	}

	@Override
	public void onBackPressed() {
		finishWithTheme(false, null);
	}

	@Override
	protected void onDestroy() {
		if (themePresenter != null) {
			themePresenter.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void showLoading() {
		Toast.makeText(ChooseThemeActivity.this, StringRes2.network_suck, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void initViews() {
		initPresenter();
		actionBar.setActionBarOnClickListener(actionClickListener);
		themePresenter.loadTheme();
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void initData() {

		ScreenUtils2.init(ChooseThemeActivity.this);

		contentLayout = new LinearLayout(ChooseThemeActivity.this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(layoutParams);
		rootLayout.addView(contentLayout);

		actionBar = new ActionBarView(ChooseThemeActivity.this);
		actionBar.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(120));
		actionBar.setLayoutParams(actionBarParams);
		contentLayout.addView(actionBar);

		themeList = new RecyclerView(ChooseThemeActivity.this);
		// The divider is a scale(1)-high light grey line as wide as the screen, drawn between
		// rows.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ChooseThemeActivity.this, DividerItemDecoration.VERTICAL);
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.getPaint().setColor(0xffeeeeee);
		shapeDrawable.setIntrinsicWidth(ScreenUtils2.screenWidth);
		shapeDrawable.setIntrinsicHeight(ScreenUtils2.scale(1));
		dividerItemDecoration.setDrawable(shapeDrawable);
		themeList.setLayoutManager(new LinearLayoutManager(ChooseThemeActivity.this));
		themeList.setBackgroundColor(0xffffffff);
		themeList.setHasFixedSize(true);
		themeList.addItemDecoration(dividerItemDecoration);
		themeList.addOnItemTouchListener(new RecyclerViewOnClickListener(ChooseThemeActivity.this, themeList, new RecyclerViewOnClickListener.OnItemClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				// Ignores positions outside the list. The loop sets isChosen only on the row whose
				// indexOf equals position and clears it on the rest, then redraws and records the
				// tapped name.
				if (themes.size() > position && position>= 0) {
					ThemeInfo.ThemeItem themeItem = themes.get(position);
					for (ThemeInfo.ThemeItem theme : themes) {
						theme.isChosen = themes.indexOf(theme) == position;
					}
					themeAdapter.notifyDataSetChanged();
					chosenThemeName = themes.get(position).name;
				}
			}
		}));
		LinearLayout.LayoutParams themeListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		themeListParams.topMargin = ScreenUtils2.scale(16);
		themeList.setLayoutParams(themeListParams);
		contentLayout.addView(themeList);

		initActionBarColor();
	}

	private static class ThemeViewHolder extends RecyclerView.ViewHolder {
		public ThemeViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}

	private class ThemeAdapter2 extends RecyclerView.Adapter<ThemeViewHolder> {
		@NonNull
		@Override
		public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			ThemeItemView themeItemView = new ThemeItemView(parent.getContext());
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(152));
			themeItemView.setLayoutParams(layoutParams);
			return new ThemeViewHolder(themeItemView);
		}

		@Override
		public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
			ThemeInfo.ThemeItem themeItem = themes.get(position);
			ThemeItemView themeItemView = (ThemeItemView) holder.itemView;
			themeItemView.setTexts(themeItem.name, themeItem.desc);
			themeItemView.setChoosenTickVisibility(themeItem.isChosen ? View.VISIBLE : View.GONE);
		}

		@Override
		public int getItemCount() {
			return themes.size();
		}
	}

}
