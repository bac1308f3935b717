/*
 * A thumbnail tile for one media slot, showing its 1-based index and its duration. setPath
 * switches it between two states: an empty placeholder with plain text, or a rounded thumbnail
 * loaded by Glide with white shadowed text and a visible delete icon. The tile starts empty and
 * disabled, and setEnabled also changes its opacity.
 */
package cn.garmevio.video.film.filmEdit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.film.FilmConstants;

import com.bumptech.glide.Glide;

class MediaItem extends FrameLayout
{
	@BindView(R.id.mBk) View mBk;
	@BindView(R.id.mIcon) ImageView mIcon;
	@BindView(R.id.mDelete) ImageView mDelete;
	@BindView(R.id.mIndex) TextView mIndex;
	@BindView(R.id.mDuration) TextView mDuration;
	String path;

	public MediaItem(@NonNull Context context)
	{
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.media_album_caption_item, this, true);
		// ButterKnife fills the @BindView fields here, and they are null before this line.
		ButterKnife.bind(this, this);

		// 刚开始 path 一定为 null
		mIcon.setImageResource(R.drawable.video_film_empty);
		mDelete.setVisibility(GONE);

		setEnabled(false);
	}

	public String getPath()
	{
		return path;
	}

	public void setIndex(int index)
	{
		// The index is zero-based, so 0 shows "1".
		mIndex.setText(String.valueOf(index + 1));
	}

	public void setDuration(long duration)
	{
		// Integer division truncates first: 1234 gives 1234 / 100 = 12, then 12 / 10f = 1.2, shown
		// as "1.2S".
		mDuration.setText(duration / 100 / 10f + "S");
	}

	public void setPath(String path)
	{
		this.path = path;

		// The null branch resets every style the filled branch sets, so a tile that is reused
		// shows no leftover styling.
		if (path == null)
		{
			mDelete.setVisibility(GONE);
			mIcon.setImageResource(R.drawable.video_film_empty);
			mIndex.setTextColor(0xff999999);
			mDuration.setTextColor(0xff999999);

			mDuration.getPaint().setFakeBoldText(false);

			mDuration.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			mIndex.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}
		else
		{
			mIndex.setTextColor(0xffffffff);
			mDuration.setTextColor(0xffffffff);

			mDuration.getPaint().setFakeBoldText(true);

			mDuration.setShadowLayer(1, 1, 1, BitmapUtils.applyAlpha(Color.BLACK, .3f));
			mIndex.setShadowLayer(1, 1, 1, BitmapUtils.applyAlpha(Color.BLACK, .3f));

			mDelete.setVisibility(VISIBLE);
			Glide.with(getContext()).load(path)
					.transform(new BitmapTransform(getContext(), FilmConstants.CORNER_RADIUS))
					.into(mIcon);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Disabled tiles are drawn at 40% opacity.
		setAlpha(enabled ? 1 : 0.4f);
	}
}
