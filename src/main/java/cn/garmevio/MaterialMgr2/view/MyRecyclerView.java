package cn.garmevio.MaterialMgr2.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of one page of the theme pager (ThemePagerAdapter).
 */
public class MyRecyclerView extends RecyclerView
{
	public MyRecyclerView(@NonNull Context context)
	{
		super(context);
	}

	public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}
}
