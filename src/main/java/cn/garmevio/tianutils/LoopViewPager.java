/*
 * A pager that makes a list of pages look endless and can turn pages on a timer. In infinite mode
 * the adapter reports 300 copies of the items and maps each pager index back with modulo.
 * finishUpdate jumps from either end of that range to an index showing the same item. One outside
 * page-change listener is kept and fed real positions. An AutoScroller posts itself on the view to
 * advance a page each interval and is paused while a finger is down. A single-finger tap that
 * moves under 5 pixels is reported as a page click.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LoopViewPager<DATA_TYPE extends LoopViewPager.LoopItemFactory> extends ViewPager
{
    public interface LoopItemFactory
    {
        /**
         * createView gets a recycled view, or null, to refill. The returned view is tagged with
         * its item so destroyView can later be called on it.
         */
        View createView(Context context,View view,int position);
        void destroyView(View view,int position);
    }

    /**
     * Runnable posted on the pager itself. Each run moves one page right and reposts while running
     * is set; stop removes any pending post of it.
     */
    protected static class AutoScroller implements Runnable
    {
        protected boolean running;
        public LoopViewPager pager;

        public AutoScroller(LoopViewPager target)
        {
            pager=target;
        }

        public void release()
        {
            stop();
            // With the pager cleared, later run, scheduleNext and stop calls do nothing.
            pager=null;
        }

        public void start()
        {
            running=true;
            scheduleNext();
        }

        public void stop()
        {
            running=false;
            if(pager!=null)
            {
                pager.removeCallbacks(this);
            }
        }

        protected void scheduleNext()
        {
            if(pager!=null)
            {
                pager.postDelayed(this,pager.autoPlayInterval);
            }
        }

        @Override
        public void run()
        {
            if(pager!=null)
            {
                // Same as pressing right: advances one page, whose real position wraps around in
                // infinite mode.
                pager.arrowScroll(FOCUS_RIGHT);
                if(running)
                {
                    scheduleNext();
                }
            }
        }
    }

    public interface PageClickListener
    {
        public void onPageClick(int index);
    }

    protected PageClickListener pageClickListener;
    protected boolean tapPending;
    protected float downX;
    /**
     * Set in initLoop and cleared by reset. While false, touch is ignored and startAutoPlay does
     * not restart the timer.
     */
    protected boolean loopEnabled;
    protected boolean infiniteLoop,autoPlaying;
    protected int autoPlayInterval;
    protected LoopPagerAdapter<DATA_TYPE> adapter;
    protected OnPageChangeListener pageChangeListener;

    protected OnPageChangeListener internalPageListener=new OnPageChangeListener()
    {
        // Tracks the real position so the jump between copies at either end, which keeps the real
        // position, is not reported twice.
        private int lastSelectedPage=-1;

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if(pageChangeListener!=null)
            {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
        {
            if(pageChangeListener!=null)
            {
                if(adapter!=null)
                {
                    // Outside listeners only ever see real positions, never the index into the
                    // repeated range.
                    position=adapter.toRealPosition(position);
                }
                pageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            if(adapter!=null)
            {
                position=adapter.toRealPosition(position);
            }
            if(lastSelectedPage!=position)
            {
                lastSelectedPage=position;
                if(pageChangeListener!=null)
                {
                    pageChangeListener.onPageSelected(position);
                }
            }
        }
    };

    protected AutoScroller autoScroller;

    public LoopViewPager(Context context)
    {
        super(context);
        initLoop();
    }

    public LoopViewPager(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        initLoop();
    }

    public void reset()
    {
        loopEnabled=false;
        autoPlaying=false;
        if(autoScroller!=null)
        {
            // The scroller is dropped for good, so autoplay stays off after reset.
            autoScroller.release();
            autoScroller=null;
        }
        setData(null);
    }

    public void startAutoPlay(int interval)
    {
        autoPlaying=true;
        autoPlayInterval=interval;
        if(autoScroller!=null && loopEnabled)
        {
            // Stops first so only one post is pending and the new interval takes effect.
            autoScroller.stop();
            autoScroller.start();
        }
    }

    protected void replaceScroller(ViewPager pager)
    {
        try
        {
            // Swaps the pager's private mScroller field for a SlowScroller through reflection; on
            // any failure the error is printed and the stock scroller stays.
            Field field=ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager,new com.velrivex.ctrls.autoviewpager.SlowScroller(pager.getContext()));
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void setData(ArrayList<DATA_TYPE> data)
    {
        if(adapter==null)
        {
            adapter=new LoopPagerAdapter<DATA_TYPE>();
            setAdapter(adapter);
        }
        adapter.setItems(data);
    }

    public void setInfiniteLoop(boolean enable)
    {
        // Read before the mode changes, since getCount and the start position depend on it.
        int realPosition=adapter!=null?adapter.getCurrentRealPosition(): 0;
        infiniteLoop=enable;
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
        if(!enable)
        {
            // Jumps to the real position once the pager has seen the smaller count, so the
            // current item stays in range.
            setCurrentItem(realPosition,false);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener)
    {
        // Keeps a single outside listener and replaces any earlier one; the internal listener
        // registered in initLoop forwards to it.
        pageChangeListener=listener;
    }

    protected void initLoop()
    {
        loopEnabled=true;
        infiniteLoop=true;
        replaceScroller(this);
        // Goes to the superclass directly, because this class's override only stores the outside
        // listener.
        super.addOnPageChangeListener(internalPageListener);
        autoScroller=new AutoScroller(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(loopEnabled)
        {
            switch(ev.getAction())
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    if(autoPlaying && autoScroller!=null)
                    {
                        autoScroller.start();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                {
                    if(autoPlaying && autoScroller!=null)
                    {
                        autoScroller.stop();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // With loop disabled the pager never intercepts, and onTouchEvent consumes nothing.
        return loopEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(loopEnabled)
        {
            if(pageClickListener!=null && adapter!=null)
            {
                // Tap tracking needs exactly one pointer; a second finger cancels the pending tap.
                if(ev.getPointerCount()==1)
                {
                    switch(ev.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            tapPending=true;
                            downX=ev.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            if(tapPending)
                            {
                                // Movement under 5 pixels from the down point counts as a tap, and
                                // the click carries the real position, not the pager index.
                                if(Math.abs(downX-ev.getX())<5)
                                {
                                    pageClickListener.onPageClick(adapter.getCurrentRealPosition());
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                        {
                            if(tapPending)
                            {
                                if(Math.abs(downX-ev.getX())>5)
                                {
                                    tapPending=false;
                                }
                            }
                            break;
                        }
                    }
                }
                else
                {
                    tapPending=false;
                }
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener)
    {
        // Clears the outside listener whatever argument is passed.
        pageChangeListener=null;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        pageChangeListener=listener;
    }

    public void setOnPageClickListener(PageClickListener listener)
    {
        pageClickListener=listener;
    }

    public class LoopPagerAdapter<ITEM_TYPE extends LoopItemFactory> extends PagerAdapter
    {
        protected ArrayList<ITEM_TYPE> items;
        protected ArrayList<View> recycledViews;

        public LoopPagerAdapter()
        {
            items=new ArrayList<ITEM_TYPE>();
            recycledViews=new ArrayList<View>();
        }

        public int getCurrentRealPosition()
        {
            return toRealPosition(getCurrentItem());
        }

        public int toRealPosition(int position)
        {
            int count=getRealCount();
            // Example: with 4 items, pager index 9 maps to 1; with no items, every index maps to
            // 0.
            return count>0?(position%count):0;
        }

        public void setItems(ArrayList<ITEM_TYPE> list)
        {
            if(list!=null && list.size()>0)
            {
                items.clear();
                items.addAll(list);
            }
            else
            {
                items.clear();
            }
            notifyDataSetChanged();
            // In infinite mode, starts at the first item of the second copy (index 4 with 4
            // items), so the user can swipe left right away.
            setCurrentItem(getStartPosition(),false);
        }

        public int getStartPosition()
        {
            return infiniteLoop?getRealCount():0;
        }

        public int getEndPosition()
        {
            return getRealCount()-1;
        }

        public int getRealCount()
        {
            return items==null?0:items.size();
        }

        @Override
        public void destroyItem(ViewGroup container,int position,Object object)
        {
            if(object instanceof View)
            {
                View v=(View)object;
                container.removeView(v);
                Object obj=v.getTag();
                // Only views whose tag is a factory are handed back to it before being pooled.
                if(obj instanceof LoopItemFactory)
                {
                    ((LoopItemFactory)obj).destroyView(v,position);
                }
                // Clears the tag before pooling so a recycled view carries no stale item.
                v.setTag(null);
                recycledViews.add(v);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            // After each update pass, an index at either end moves to one showing the same item.
            // With 4 items (1200 pages), index 0 jumps to 4 and index 1199 to 3, keeping real
            // positions 0 and 3. In finite mode both targets equal the current index.
            if(getCurrentItem()==0)
            {
                try
                {
                    int pos=getStartPosition();
                    setCurrentItem(pos<0?0:pos,false);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            else if(getCurrentItem()==getCount()-1)
            {
                try
                {
                    int pos=getEndPosition();
                    setCurrentItem(pos<0?0:pos,false);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount()
        {
            // 300 copies of the items: 5 items give 1500 pages.
            return infiniteLoop?getRealCount()*300:getRealCount();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so new items and
            // mode changes always show.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position)
        {
            View convertView=null;
            if(recycledViews.size()>0)
            {
                // Hands the oldest recycled view to the factory as the view to refill.
                convertView=recycledViews.remove(0);
            }
            // Any index in the repeated range is mapped to an item index before the lookup.
            position=toRealPosition(position);
            ITEM_TYPE item=items.get(position);
            View newView=item.createView(container.getContext(),convertView,position);
            newView.setTag(item);
            container.addView(newView);
            return newView;
        }

        @Override
        public boolean isViewFromObject(View view,Object object)
        {
            return view==object;
        }
    }
}
