package cn.garmevio.network.bean;

/**
 * The caption service's answer to whether the user may run one more speech-to-caption job
 * (TurnSubtitle/check): 1 allows a run.
 */
public class TurnCaptionUseBean {
    private int is_use;

    public int getIsUse() {
        return is_use;
    }

    /**
     * The same answer under the name the older caption page reads.
     */
    public int getStatus() {
        return is_use;
    }
}
