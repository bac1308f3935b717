/*
 * Statistics callbacks for vlog capture and saving, with three events: shooting in progress,
 * saving a shot video and saving an edited video. Each event gets a context and a plain holder of
 * public fields. The holders implement IData and declare fixed serialVersionUIDs.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

/*
 * vlog专用 - 统计
 */
public interface IVlogStatEventTj extends IData {
    void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot data);

    void onVideoShooting(Context context, VlogVideoShooting data);

    void onSaveVideoEditEvent(Context context, VlogSaveVideoEdit data);

    /**
     * Data for the save-after-edit event; cut_action starts false and the int fields start at 0
     * until the caller sets them.
     */
    class VlogSaveVideoEdit implements IData {
        /**
         * A fixed serialVersionUID keeps serialized instances readable while the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 40142443697581744L;

        public int length_time;  //拍摄时间长度
        public int paragraphs;  //分段数量

        public StatConfig.VideoRatio ratio; //拍摄比例

        public boolean cut_action = false;   //是否开启了剪切

        public int music_tj_id;  //音乐统计ID
        public StatConfig.VlogCutStyle cut_style; //切割模式
    }

    /**
     * Data for the save-after-shoot event; the background ID is a String, while the music ID in
     * the edit holder is an int.
     */
    class VlogSaveVideoShoot implements IData {
        private static final long serialVersionUID = -3190415493278014382L;

        public int length_time;  //拍摄时间长度
        public int paragraphs;  //分段数量

        public StatConfig.VideoRatio ratio; //拍摄比例

        public String bg_stati_id; //背景统计ID
    }

    /**
     * Capture settings at the moment of shooting; float adjustment fields default to 0 and object
     * fields to null unless the caller fills them in.
     */
    class VlogVideoShooting implements IData {

        private static final long serialVersionUID = -6022327165634803011L;

        public StatConfig.CamerSwitch camera_switch;  //前后置切换
        public float cut_face;     //切脸
        public float big_eye;     //大眼
        public float small_face;      //小脸
        public float sharpening;        //锐化
        public float complexion;        //肤色
        public float eye_bag;           //祛眼袋
        public float tooth_beauty;      //牙齿美白
        public float face_lift;
        public float eyebrow;           //眉毛调整
        public float trimming;
        public String camera_type;
        public float eye_highlights;          //眼部高光
        public String bg_stati_id; //点击拍摄时的背景统计ID
        public String face_type;  //脸型


        public float face_clean;         //清理面部
        public StatConfig.VideoTime video_time_length;  //视频时间长度
        public StatConfig.ConmmonSwicht countdown;       //倒计时开关
        public String filtertheme_stati_id;           //滤镜主题统计ID
        public String filter_stati_id;       //滤镜统计ID
        public float forehead;     //额头调整
        public float nosewing;         //鼻翼
        public float nasal_height;          //鼻子高度
        public float thin_nose;                //鼻子大小
        public float eye_distance;      //眼睛间距
        public float cants;
        public float jawbone;          //下颚调整
        public float mouth_position;           //嘴巴位置
        public float mouth_shape;      //嘴巴形态
        public float jaw;       //下巴


        public StatConfig.VideoRatio ratio; //拍摄比例

        public StatConfig.VideoSubsection subsection;        //拍摄分段
        public StatConfig.SubsectionStyle subsection_style;        //分段模式
    }
}
