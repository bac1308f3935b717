/*
 * Times one scene in milliseconds, along with the transition leaving it, which is centred on
 * sceneEnd and spans half its duration on each side. When that transition is drawn, getSwitchTime
 * and switchScene move on at the transition's end instead of at sceneEnd. getSceneDuration and
 * getSourceDuration give the source time a scene uses, adding the transition and, for a speed type
 * on scenes over a second, the stretch from TransitionTimes.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.rhythm.provider.data.TransitionTimes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Serializable
{
    private static final long serialVersionUID = -5573033510204807627L;
    /**
     * needDrawTransition needs a duration strictly above this, so transitions of 231 ms or less
     * are never drawn.
     */
    private static final int MIN_TRANSITION = 231;
    private int sceneStart;
    private int sceneEnd;
    public int transitionId;
    private int transitionDuration = 0;
    public int nextSceneDuration;
    public int speedType;
    public Object transitionExtraDate;
    public List<FilterInfo> filters;
    public boolean isBlendTransition = false;
    public int reverseType;

    /**
     * Filters are copied entry by entry so the copy can change them on its own;
     * transitionExtraDate and isBlendTransition keep their defaults.
     */
    public Scene copy()
    {
        Scene copy = new Scene();
        copy.sceneStart = sceneStart;
        copy.sceneEnd = sceneEnd;
        copy.transitionId = transitionId;
        copy.transitionDuration = transitionDuration;
        copy.nextSceneDuration = nextSceneDuration;
        copy.speedType = speedType;
        copy.reverseType = reverseType;
        //复制滤镜
        if(filters != null)
        {
            copy.filters = new ArrayList<FilterInfo>();
            for(FilterInfo filter : filters)
            {
                FilterInfo one = new FilterInfo();
                one.filterId = filter.filterId;
                one.filterDuration = filter.filterDuration;
                copy.filters.add(one);
            }
        }
        return copy;
    }

    public boolean drawFilter(int currentTime, FilterInfo filter)
    {
        if(filter == null || filter.filterId <= 0) return false;

        // A zero filterDuration lasts the whole scene; otherwise sceneStart 2000 with
        // filterDuration 500 draws only while currentTime is below 2500.
        return filter.filterDuration == 0 || (currentTime < (sceneStart + filter.filterDuration));
    }

    public boolean drawSpeed()
    {
        return getDurationMillisecond() > 1000;
    }

    public List<Integer> getDrawFilters(int currentTime)
    {
        if(filters != null)
        {
            List<Integer> drawFilters = new ArrayList<>();
            for(FilterInfo filter : filters)
            {
                if(drawFilter(currentTime, filter))
                {
                    drawFilters.add(filter.filterId);
                }
            }
            return drawFilters;
        }
        // Null, not an empty list, when the scene has no filter list.
        return null;
    }

    /**
     * 获取场景的总时间(毫秒数)
     */
    public int getDurationMillisecond()
    {
        return sceneEnd - sceneStart;
    }

    /**
     * 获取场景的总时间(秒数)
     */
    public float getDurationSecond()
    {
        // Rounds half up to one decimal: 1250 ms gives 1.3.
        return new BigDecimal(getDurationMillisecond() / 1000F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public List<FilterInfo> getFilters()
    {
        return filters;
    }

    public int getSceneDuration()
    {
        return getSceneDuration(0);
    }

    //获取单个场景所占时间。
    public int getSceneDuration(int startOffset)
    {
        // Start 1000, end 3000 and a drawn 400 ms transition give 2000 + 400, and an offset of 100
        // adds 50, for 2450.
        return sceneEnd - sceneStart + (needDrawTransition() ? transitionDuration : 0) + startOffset / 2;
    }

    public int getSceneEnd()
    {
        return sceneEnd;
    }

    public int getSceneStart()
    {
        return sceneStart;
    }

    public int getSourceDuration(int startTime)
    {
        int duration = getSceneDuration(startTime);
        if(speedType == 0 || !drawSpeed())
        {
            return duration;
        }
        return TransitionTimes.extendTime(speedType, duration);
    }

    public int getSwitchTime()
    {
        return needDrawTransition() ? getTransitionEndTime() : sceneEnd;
    }

    public int getSwitchTime(boolean needBlendTransition)
    {
        return needBlendTransition ? getTransitionEndTime() : sceneEnd;
    }

    public int getTransitionDuration()
    {
        return transitionDuration;
    }

    public int getTransitionEndTime()
    {
        // Integer halving drops half a millisecond: a 401 ms transition ends 200 ms after
        // sceneEnd.
        return sceneEnd + transitionDuration / 2;
    }

    public int getTransitionId()
    {
        return transitionId;
    }

    public int getTransitionStartTime()
    {
        return sceneEnd - transitionDuration / 2;
    }

    public boolean isDrawTransition(int timestamp)
    {
        // Exclusive bounds: sceneEnd 3000 with a 400 ms transition draws only for 2800 < timestamp
        // < 3200.
        return timestamp > getTransitionStartTime() && timestamp < getTransitionEndTime();
    }

    public boolean isReverse()
    {
        return reverseType > 0;
    }

    public boolean needDrawTransition()
    {
        // The transition must also begin after sceneStart, so one longer than twice the scene is
        // skipped.
        return transitionId > 0 && (getTransitionStartTime() > sceneStart) && transitionDuration > MIN_TRANSITION;
    }

    public void setSceneTime(int sceneStart, int sceneEnd)
    {
        this.sceneStart = sceneStart;
        this.sceneEnd = sceneEnd;
    }

    //设置过渡动画持续的时间。
    public void setTransitionDuration(int duration)
    {
        transitionDuration = duration;
    }

    //设置过渡动画ID。
    public void setTransitionId(int id)
    {
        transitionId = id;
    }

    public boolean switchScene(int currentTime)
    {
        // A zero nextSceneDuration never switches.
        return (currentTime > getSwitchTime() && nextSceneDuration > 0);
    }

    public boolean switchScene(int currentTime, boolean needBlendTransition)
    {
        return (currentTime > getSwitchTime(needBlendTransition) && nextSceneDuration > 0);
    }

    @NonNull @Override public String toString()
    {
        return "[start:" + sceneStart + ",end:" + sceneEnd + "]";
    }
}
