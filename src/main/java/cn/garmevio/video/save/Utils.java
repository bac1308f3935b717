/*
 * Maps a numeric transition id to a new transition object for the save pipeline. Ids for rotating
 * effects also receive the output width and height, and two ids wrap a rotating transition inside
 * a blur effect. The blur id reuses an alpha transition cached in the caller's SparseArray,
 * creating and storing it on first use. Unknown ids fall back to NoneTransition, so a non-null
 * transition is returned for any id.
 */
package cn.garmevio.video.save;

import android.content.Context;
import android.util.SparseArray;

import cn.garmevio.video.save.transition2.AbsTransition;
import cn.garmevio.video.save.transition2.AlphaTransition;
import cn.garmevio.video.save.transition2.BlackExpandTransition;
import cn.garmevio.video.save.transition2.BlackTransition;
import cn.garmevio.video.save.transition2.BlurTransition;
import cn.garmevio.video.save.transition2.BottomToTopBlurTransition;
import cn.garmevio.video.save.transition2.BottomToTopTransition;
import cn.garmevio.video.save.transition2.LeftToRightBlurTransition;
import cn.garmevio.video.save.transition2.LeftToRightTransition;
import cn.garmevio.video.save.transition2.LowerRotateLeftTransition;
import cn.garmevio.video.save.transition2.NoneTransition;
import cn.garmevio.video.save.transition2.RadialBlurTransition;
import cn.garmevio.video.save.transition2.RightToLeftBlurTransition;
import cn.garmevio.video.save.transition2.RightToLeftTransition;
import cn.garmevio.video.save.transition2.SectorBlurTransition;
import cn.garmevio.video.save.transition2.Spin360RightTransition;
import cn.garmevio.video.save.transition2.TopToBottomBlurTransition;
import cn.garmevio.video.save.transition2.TopToBottomTransition;
import cn.garmevio.video.save.transition2.WhiteExpandTransition;
import cn.garmevio.video.save.transition2.WhiteTransition;
import cn.garmevio.video.save.transition2.ZoomInRotateCWTransition;
import cn.garmevio.video.save.transition2.ZoomInTransition;
import cn.garmevio.video.save.transition2.ZoomOutRotateCWTransition;
import cn.garmevio.video.save.transition2.ZoomOutTransition;

class Utils{
    /**
     * transitions is read or written only for id 4100; every other id leaves it untouched. Each
     * call returns a fresh object even when the same id was requested before; only the alpha
     * transition inside a blur is shared between calls.
     */
    public static AbsTransition getTransition(Context context, int transitionId, int width, int height, SparseArray<AbsTransition> transitions){
        AbsTransition transition;
        switch (transitionId)
        {
            case 1:
                transition = new BlackTransition(context);
                break;
            case 2:
                transition = new WhiteTransition(context);
                break;
            case 19:
                transition = new BlackExpandTransition(context);
                break;
            case 20:
                transition = new WhiteExpandTransition(context);
                break;
            case 4099:
                transition = new AlphaTransition(context);
                break;
            case 4100:
                // the blur transition wraps a shared alpha transition
                AbsTransition alphaTransition = transitions.get(4099);
                // On the first 4100 request the array has no 4099 entry, so an AlphaTransition is
                // created and stored under 4099. A second 4100 call with the same array wraps that
                // same instance in a new BlurTransition.
                if (alphaTransition == null)
                {
                    alphaTransition = new AlphaTransition(context);
                    transitions.put(4099,alphaTransition);
                }
                transition = new BlurTransition(alphaTransition);
                break;
            case 4101:
                transition = new ZoomOutTransition(context);
                break;
            case 4102:
                transition = new ZoomInTransition(context);
                break;
            case 4103:
                // Only the rotating transitions (4103, 4104, 4113, 4114) take width and height.
                transition = new ZoomOutRotateCWTransition(context,width,height);
                break;
            case 4107:
                transition = new LeftToRightTransition(context);
                break;
            case 4108:
                transition = new RightToLeftTransition(context);
                break;
            // Cases are matched by value, so their order here does not affect which branch runs.
            case 4105:
                transition = new TopToBottomTransition(context);
                break;
            case 4106:
                transition = new BottomToTopTransition(context);
                break;
            case 4104:
                transition = new ZoomInRotateCWTransition(context,width,height);
                break;
            case 4111:
                transition = new LeftToRightBlurTransition(context);
                break;
            case 4112:
                transition = new RightToLeftBlurTransition(context);
                break;
            case 4109:
                transition = new TopToBottomBlurTransition(context);
                break;
            case 4110:
                transition = new BottomToTopBlurTransition(context);
                break;
            case 4113:
                // For 4113 and 4114 the inner rotating transition is built first and passed to a
                // blur wrapper, which is what gets returned; the inner object is not put into
                // transitions.
                Spin360RightTransition spin360RightTransition1 = new Spin360RightTransition(context,width,height);
                transition = new RadialBlurTransition(spin360RightTransition1);
                break;
            case 4114:
                LowerRotateLeftTransition lowerRotateLeftTransition = new LowerRotateLeftTransition(context,width,height);
                transition = new SectorBlurTransition(lowerRotateLeftTransition);
                break;
            // Any id not listed, for example 3 or 4115, yields a NoneTransition.
            default:
                transition = new NoneTransition(context);
        }
        return transition;
    }
}
