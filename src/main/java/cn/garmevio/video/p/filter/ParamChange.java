/*
 * Carries one adjustment as a type code plus a value, and picks the params class whose apply
 * accepts that type: 1 goes to DarkCornerParams, 7 to SharpenParams and any other to
 * VideoAdjustParams.
 */
package cn.garmevio.video.p.filter;

public class ParamChange {
    public int type;
    public float value;

    public ParamChange(int type, float value) {
        this.type = type;
        this.value = value;
    }

    public static ShaderParamFilter.FilterParams createParams(int kind) // 按change的type生成持有相应value的params
    {
        switch (kind) {
            default:
                return new VideoAdjustFilter.VideoAdjustParams();
            case 1:
                return new DarkCornerFilter.DarkCornerParams();
            case 7:
                return new SharpenFilter.SharpenParams();
        }
    }

    /**
     * Maps the same codes to a second code: 1 gives 3, 7 gives 2 and any other gives 1.
     */
    public static int mapKind(int changeType) {
        switch (changeType) {
            default:
                return 1;
            case 1:
                return 3;
            case 7:
                return 2;
        }
    }
}
