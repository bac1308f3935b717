/*
 * A builder collects a target, a property name, start and end values, a duration and an optional
 * listener, then turns them into one float ObjectAnimator. build returns the animator without
 * starting it, so the caller starts it.
 */
package com.elnenor.beautymusiclibs.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Builds a float ObjectAnimator of one property of a target, from a start to an end value.
 */
public class ObjectAnimatorAssist {

    public static class Builder {
        private Object target;
        private String propertyName;
        private float startValue;
        private float endValue;
        /**
         * 300 ms unless setDuration changes it.
         */
        private long duration = 300;
        private Animator.AnimatorListener listener;

        public Builder setTarget(Object target) {
            this.target = target;
            return this;
        }

        public Builder setPropertyName(String propertyName) {
            this.propertyName = propertyName;
            return this;
        }

        public Builder setStartValue(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Builder setEndValue(float endValue) {
            this.endValue = endValue;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public ObjectAnimator build() {
            // ofFloat animates the named property of target from startValue to endValue; a value
            // never set stays 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, startValue, endValue);
            animator.setDuration(duration);
            // Without a listener the animator comes back with none added.
            if (listener != null) {
                animator.addListener(listener);
            }
            return animator;
        }
    }
}
