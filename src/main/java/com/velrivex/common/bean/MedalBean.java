/*
 * Wraps a single medal_life block whose is_show int is read through getters.
 */
package com.velrivex.common.bean;

public class MedalBean {

    private MedalLifeBean medal_life;

    public MedalLifeBean getMedal_life() {
        return medal_life;
    }

    public void setMedal_life(MedalLifeBean medal_life) {
        this.medal_life = medal_life;
    }

    public static class MedalLifeBean {
        /**
         * An int, not a boolean; it is 0 until set.
         */
        private int is_show;

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }
}
