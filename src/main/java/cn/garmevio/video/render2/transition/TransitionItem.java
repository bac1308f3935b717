/*
 * Holds transition ids, speed-based durations and the factory that builds AbsTransition objects.
 * Ids carrying the TYPE_BLEND bit are blend transitions and produce one item covering the whole
 * time; every other non-NONE id produces a pair of items with the same id. getTransitionItem
 * decides that split and its timing, and getTransition maps an id to a concrete transition. Blur
 * kinds are built by wrapping a child transition.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.util.SparseArray;

public final class TransitionItem {
    public static final int NONE = 0;
    public static final int BLACK = 1;
    public static final int WHITE = 2;
    public static final int OLD_ALPHA = 3;
    public static final int OLD_BLUR = 4;
    /**
     * Bit 12 (4096) marks blend ids, so ALPHA is 4099 and stays distinct from OLD_ALPHA (3);
     * isBlendTransition tests only this bit.
     */
    private static final int TYPE_BLEND = 1 << 12;
    public static final int ALPHA = TYPE_BLEND | 3;
    public static final int BLUR = TYPE_BLEND | 4;
    public static final int ZOOM_OUT = TYPE_BLEND | 5;
    public static final int ZOOM_IN = TYPE_BLEND | 6;
    public static final int ZOOM_OUT_CW = TYPE_BLEND | 7;//ZOOM_OUT + 顺时针旋转
    public static final int ZOOM_IN_CW = TYPE_BLEND | 8;//ZOOM_IN + 顺时针旋转
    public static final int TOP_TO_BOTTOM = TYPE_BLEND | 9;
    public static final int BOTTOM_TO_TOP = TYPE_BLEND | 10;
    public static final int LEFT_TO_RIGHT = TYPE_BLEND | 11;
    public static final int RIGHT_TO_LEFT = TYPE_BLEND | 12;
    public static final int TOP_TO_BOTTOM_BLUR = TYPE_BLEND | 13;
    public static final int BOTTOM_TO_TOP_BLUR = TYPE_BLEND | 14;
    public static final int LEFT_TO_RIGHT_BLUR = TYPE_BLEND | 15;
    public static final int RIGHT_TO_LEFT_BLUR = TYPE_BLEND | 16;
    public static final int RADIAL_BLUR = TYPE_BLEND | 17;//Spin360Right + 径向模糊
    public static final int SECTOR_BLUR = TYPE_BLEND | 18;//LowerRotateLeft + 扇形模糊
    /**
     * These two lack the TYPE_BLEND bit, so they are treated as paired, non-blend items.
     */
    public static final int BLACK_EXPAND = 19;
    public static final int WHITE_EXPAND = 20;

    /**
     * Four-float colours returned by the mask transitions' getMask.
     */
    public static final float[] MASK_BLACK = {0, 0, 0, 1};
    public static final float[] MASK_WHITE = {1, 1, 1, 1};

    public static final int TRANSITION_DURATION = 1500;
    /**
     * getTransitionTime(speed) picks one of these three for each item.
     */
    public static final int DEFAULT_TIME = 700;
    public static final int QUICK_TIME = 500;
    public static final int SLOW_TIME = 1000;


    public final int id;
    /**
     * Not final, unlike id, so callers can change an item's duration after creation.
     */
    public int time;


    public TransitionItem(int id, int time) {
        this.id = id;
        this.time = time;
    }

    /**
     * Example: a BLACK item with time 350 reports 700, while an ALPHA item with time 700 reports
     * 700.
     */
    public int getTransitionTime() {
        if (isBlendTransition(id)) {
            return time;
        } else {
            return time * 2;
        }
    }

    /**
     * Always returns a two-slot array. NONE leaves both slots null, a blend id fills slot 0 only,
     * and any other id fills both with equal times. Those times are halved unless againTwoTime is
     * set: at normal speed each half gets 350, and getTransitionTime then reports 700 for each.
     */
    public static TransitionItem[] getTransitionItem(int id, @TransitionSpeed int speed, boolean againTwoTime) {
        TransitionItem[] transitionItems = new TransitionItem[2];
        if (id == NONE)
            return transitionItems;
        int time = getTransitionTime(speed);
        if (isBlendTransition(id)) {
            transitionItems[0] = new TransitionItem(id, time);
            transitionItems[1] = null;
        } else {
            if (!againTwoTime)
                time /= 2;
            transitionItems[0] = new TransitionItem(id, time);
            transitionItems[1] = new TransitionItem(id, time);
        }
        return transitionItems;
    }

    public static AbsTransition getTransition(Context context, int id, SparseArray<AbsTransition> cache) {
        AbsTransition transition;
        // default shares the NONE branch, so unknown ids, including OLD_ALPHA and OLD_BLUR, yield
        // a NoneTransition.
        switch (id) {
            default:
            case TransitionItem.NONE:
                transition = new NoneTransition(context);
                break;
            case TransitionItem.ALPHA:
                transition = new AlphaTransition(context);
                break;
            case TransitionItem.BLACK:
                transition = new BlackTransition(context);
                break;
            case TransitionItem.WHITE:
                transition = new WhiteTransition(context);
                break;
            case TransitionItem.ZOOM_IN:
                transition = new ZoomInTransition(context);
                break;
            case TransitionItem.ZOOM_OUT:
                transition = new ZoomOutTransition(context);
                break;
            case TransitionItem.ZOOM_IN_CW:
                transition = new ZoomInRotateCWTransition(context);
                break;
            case TransitionItem.ZOOM_OUT_CW:
                transition = new ZoomOutRotateCWTransition(context);
                break;
            case TransitionItem.TOP_TO_BOTTOM:
                transition = new TopToBottomTransition(context);
                break;
            case TransitionItem.BOTTOM_TO_TOP:
                transition = new BottomToTopTransition(context);
                break;
            case TransitionItem.LEFT_TO_RIGHT:
                transition = new LeftToRightTransition(context);
                break;
            case TransitionItem.RIGHT_TO_LEFT:
                transition = new RightToLeftTransition(context);
                break;
            case TransitionItem.TOP_TO_BOTTOM_BLUR:
                transition = new TopToBottomBlurTransition(context);
                break;
            case TransitionItem.BOTTOM_TO_TOP_BLUR:
                transition = new BottomToTopBlurTransition(context);
                break;
            case TransitionItem.LEFT_TO_RIGHT_BLUR:
                transition = new LeftToRightBlurTransition(context);
                break;
            case TransitionItem.RIGHT_TO_LEFT_BLUR:
                transition = new RightToLeftBlurTransition(context);
                break;
            // Only this branch touches cache, which must then be non-null. Every BLUR wrapper
            // built through one cache shares a single AlphaTransition stored under key ALPHA.
            case TransitionItem.BLUR: {
                AbsTransition alpha = cache.get(ALPHA);
                if (alpha == null) {
                    alpha = new AlphaTransition(context);
                    cache.put(ALPHA, alpha);
                }
                transition = new BlurTransition(alpha);
                break;
            }
            // RADIAL_BLUR and SECTOR_BLUR each get a fresh child; no cache is used.
            case TransitionItem.RADIAL_BLUR: {
                AbsTransition childTransition = new Spin360RightTransition(context);
                transition = new RadialBlurTransition(childTransition);
                break;
            }
            case TransitionItem.SECTOR_BLUR: {
                AbsTransition childTransition = new LowerRotateLeftTransition(context);
                transition = new SectorBlurTransition(childTransition);
                break;
            }
            case TransitionItem.BLACK_EXPAND:
                transition = new BlackExpandTransition(context);
                break;
            case TransitionItem.WHITE_EXPAND:
                transition = new WhiteExpandTransition(context);
                break;

        }
        return transition;
    }

    /**
     * Any speed other than QUICK or SLOW, including NORMAL, falls back to DEFAULT_TIME.
     */
    private static int getTransitionTime(@TransitionSpeed int speed) {
        if (speed == TransitionSpeed.QUICK)
            return QUICK_TIME;
        else if (speed == TransitionSpeed.SLOW)
            return SLOW_TIME;
        return DEFAULT_TIME;
    }

    public static boolean isBlendTransition(int id) {
        return (id & TYPE_BLEND) != 0;
    }
}
