/*
 * Inflates an error panel into this RelativeLayout and switches it between a load-failure message,
 * a no-network message and a hidden state. Each constructor calls init after its super call, which
 * wires the child views and starts the panel hidden, and callers then drive it only through
 * setStatus.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;

public class ErrorLayout extends RelativeLayout
{
    private RelativeLayout loadingErrLayout;                                                                //加载失败
    private TextView errorText;

    public ErrorLayout(Context context)
    {
        super(context);
        init(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(LayoutRes2.loading_err_bm,this,true);
        loadingErrLayout = findViewById(IdRes2.rl_loading_err);
        errorText = findViewById(IdRes2.tv_loading_err);
        ImageView noExistImage = findViewById(IdRes2.im_loading_no_exist);                                 //没有此物品

        // Starting in NONE keeps the whole panel GONE until a caller reports a problem.
        setStatus(Status.NONE);
    }

    /**
     * FAILURE and NONET show both this layout and the inner panel and set the matching message;
     * NONE hides both and leaves the last message text in place.
     */
    public void setStatus(Status status)
    {
        switch (status)
        {
            case FAILURE:
            {
                setVisibility(VISIBLE);
                loadingErrLayout.setVisibility(VISIBLE);
                errorText.setText(StringRes2.bm_loading_failed);
                break;
            }
            case NONET:
            {
                setVisibility(VISIBLE);
                loadingErrLayout.setVisibility(VISIBLE);
                errorText.setText(StringRes2.bm_loading_err_no_internet);
                break;
            }
            case NONE:
            {
                setVisibility(GONE);
                loadingErrLayout.setVisibility(GONE);
                break;
            }

        }
    }

    public enum  Status
    {
        FAILURE,
        NONET,
        NONE
    }

}
