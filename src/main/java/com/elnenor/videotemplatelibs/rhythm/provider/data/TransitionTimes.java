/*
 * Static timing lookup for transition ids: ids 1 and 2 have their own SpeedRange, and any other id
 * uses a default range with speed 1.0.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import app.video.clip.SpeedRange;

// to hold some special transition time for some transition ids
public class TransitionTimes {
    public static SpeedRange transitionFor(int transitionId) {
        switch (transitionId) {
            case 1:
                return new SpeedRange(6.0f, 500);
            case 2:
                return new SpeedRange(0.5f, 1000);
            default:
                return new SpeedRange(1.0f, 1000);
        }
    }

    public static boolean hasEnoughTime(int transitionId, int duration) {
        // Only ids 1 and 2 have thresholds, 3000 and 1000; every other id reports false.
        if (transitionId == 1) {
            return duration >= 3000;
        }
        if (transitionId == 2) {
            return duration >= 1000;
        }
        return false;
    }

    public static int subtractTransition(int transitionId, int duration) {
        SpeedRange sr;
        // Ids other than 1 and 2 return duration unchanged, without applying the default range's
        // delta.
        switch (transitionId) {
            case 1:
                sr = new SpeedRange(6.0f, 500);
                break;
            case 2:
                sr = new SpeedRange(0.5f, 1000);
                break;
            default:
                return duration;
        }
        return duration - sr.getDurationDelta();
    }

    public static int extendTime(int transitionId, int duration) {
        SpeedRange sr = transitionFor(transitionId);
        // Adds the range's delta only when the sum stays positive; otherwise the original duration
        // is returned.
        int dd = sr.getDurationDelta();
        return duration + dd > 0 ? duration + dd : duration;
    }
}
