/*
 * Manages the video's text track. It adds, copies, moves and removes VideoTextInfo items held in a
 * TextSaveInfo, whose TreeSet keeps them ordered by start time, and it works out free time slots
 * for new texts. Slot searches walk copyList and keep at least getMinGap between neighbours. They
 * also keep a length of at least getMinDuration (300) or getMinDuration2 (1000). New items come
 * from the listener's createTextInfo, while acceptAdd, onRemove and addAtTrack tell the listener
 * of changes. mContainer mirrors the container given to the base class, and setContainerWithNotify
 * updates both.
 */
package cn.garmevio.video.videomaterial;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.videotext.TextSaveInfo;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.video.videotext.VideoTextType;
import app.cache.TextOverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能 : 视频文字轨道 对应的 增删改
 * </pre>
 */
public class TextMaterialManager extends MaterialTimeline<VideoTextInfo> {
    /**
     * The same object as mListener, already cast. Because of the constructor's cast, the listener
     * must be a VideoTextMaterialListener or null.
     */
    private VideoTextMaterialListener mBindListener;
    /**
     * Typed view of the container passed to the base class. Every search and addition in this
     * class reads or changes its tree set.
     */
    private TextSaveInfo mContainer;
    private final MaterialListener<VideoTextInfo> mListener;

    public TextMaterialManager(@NonNull TextSaveInfo container, MaterialListener<VideoTextInfo> listener) {
        super(container, listener);
        mBindListener = (VideoTextMaterialListener) listener;
        mContainer = container;
        mListener = listener;
    }

    /**
     * Updates the typed reference before calling the base class. The argument must be a
     * TextSaveInfo, otherwise the cast throws ClassCastException before the base class is touched.
     */
    @Override
    public void setContainerWithNotify(@NonNull MaterialContainer container, boolean notify) {
        mContainer = (TextSaveInfo) container;
        super.setContainerWithNotify(container, notify);
    }

    /**
     * 获取智能字幕默认的uri，选择第一个普通字幕的文字资源
     *
     * @param context 上下文
     * @return resId
     */
    public int getDefaultTextUri(Context context) {
        // The tree set is walked in start-time order, so the earliest caption wins. -1 marks that
        // none was found, and a found uri below zero also falls back to the resource manager's
        // default.
        int resUri = -1;
        for (VideoTextInfo info : mContainer.getMaterialTreeList()) {
            if (info.getType() == VideoTextType.CAPTION) {
                resUri = info.getUri();
                break;
            }
        }

        //如果没有普通文字，就使用默认资源
        if (resUri < 0) {
            resUri = VideoResMgr.getDefaultTextUri(context);
        }
        return resUri;
    }

    /**
     * 添加一个新标记, 自动填充开始 , 结束 时间
     */
    public VideoTextInfo addNewText(int track) {
        // Looks for the first gap that is at least getMinDuration long, either before a text or
        // after the previous text's end plus getMinGap. When a text leaves no room before it, the
        // candidate start moves to that text's end plus the gap and the end resets to the full
        // duration. Example: with duration 10000, one text at 1000–3000 and a gap G, the slot
        // before it ends at 1000−G and is used if 1000−G ≥ 300; otherwise the slot (3000+G)–10000
        // is tried.
        long selectStartTime = 0;
        long selectEndTime = mContainer.getDuration();
        long lastEndTime = 0;
        for (VideoTextInfo ti : copyList()) {
            selectEndTime = ti.getStartTime() - getMinGap();
            if (selectEndTime - lastEndTime >= getMinDuration()) {
                selectStartTime = lastEndTime;
                break;
            }

            lastEndTime = ti.getEndTime() + getMinGap();
            selectStartTime = lastEndTime;
            selectEndTime = mContainer.getDuration();
        }
        // This check also covers the empty track, where 0 to getDuration is offered, and the tail
        // slot after the last text. The method returns null when the slot is too short or the
        // listener cannot create texts.
        if (selectEndTime - selectStartTime >= getMinDuration() && mListener instanceof VideoTextMaterialListener) {
            VideoTextInfo vti = ((VideoTextMaterialListener) mListener).createTextInfo(track, selectStartTime, selectEndTime);
            mContainer.getMaterialTreeList().add(vti);
            return vti;
        }
        return null;
    }

    /**
     * Creates a text over exactly start–end without looking for overlaps. It returns null if the
     * span is under 300, the listener is not a VideoTextMaterialListener, or createTextInfo gives
     * null.
     */
    public VideoTextInfo addText(int track, long start, long end, String newDefaultText) {
        VideoTextInfo vti = null;
        if (end - start >= getMinDuration() && mListener instanceof VideoTextMaterialListener) {
            vti = ((VideoTextMaterialListener) mListener).createTextInfo(track, start, end);
            if (vti != null) {
                // A given default text replaces the created lines and goes to the listener through
                // acceptAdd before the text is stored. Without it the listener is not told here,
                // and addToView can do that later.
                if (newDefaultText != null) {
                    vti.mTextList.clear();
                    vti.mTextList.add(newDefaultText);
                    ((VideoTextMaterialListener) mListener).acceptAdd(vti);
                }
                mContainer.getMaterialTreeList().add(vti);
            }
        }
        return vti;
    }

    /**
     * 复制并添加到新的point
     */
    public VideoTextInfo copyTextInfo(VideoTextInfo copyFrom, long[] point) {
        // point holds {new start, latest allowed end}.
        VideoTextInfo dst = (VideoTextInfo) copyFrom.clone();
        //视频开头 点击文字复制 需要调整结束时间
        long duration = copyFrom.getEndTime() - copyFrom.getStartTime();
        dst.setStartTime(point[0]);
        // The copy keeps the source length but is clipped at point[1]. Copying 1000–3000 to {5000,
        // 9000} gives 5000–7000, and copying it to {5000, 6000} gives 5000–6000.
        dst.setEndTime(Math.min(point[1], point[0] + duration));

        //先判断数据是否有更新 再更新时间轴 和视频
        boolean isSuccess = mListener != null && (mListener instanceof VideoTextMaterialListener && ((VideoTextMaterialListener) mListener).acceptAdd(dst));
        if (isSuccess)
            mContainer.getMaterialTreeList().add(dst);

        return dst;
    }

    /**
     * 使用前一步设置的文字样式 直接新建一个素材
     */
    public void applyTextStyle(TextOverlayItem last) {
        // Takes a fresh slot from addNewText on the item's track and copies offset, scale and
        // rotation onto it. A null item, or no free slot, does nothing.
        if (last != null) {
            VideoTextInfo vti = (VideoTextInfo) addNewText(last.getTrack());
            if (vti != null) {
                vti.mOffX = last.offsetX;
                vti.mOffY = last.offsetY;
                vti.mScale = last.scale;
                vti.mDegree = last.degree;
            }
        }
    }

    /**
     * Each style gets its own addNewText call. Only offset and scale are copied here, so rotation
     * keeps the created text's value.
     */
    public void applyTextStyles(List<TextOverlayItem> lastStyles) {
        for (int i = 0; i < lastStyles.size(); i += 1) {
            TextOverlayItem last = lastStyles.get(i);
            VideoTextInfo vti = (VideoTextInfo) addNewText(last.getTrack());
            if (vti != null) {
                vti.mOffX = last.offsetX;
                vti.mOffY = last.offsetY;
                vti.mScale = last.scale;
            }
        }
    }

    /**
     * 直接添加数据到数据集合
     */
    public void addTextInfo(VideoTextInfo vti) {
        // Adds without range or gap checks and without telling the listener. A text whose start
        // equals one already stored is dropped by the tree set, since ordering compares start
        // times only.
        mContainer.getMaterialTreeList().add(vti);
    }

    /**
     * 是否是一个合法的范围
     */
    public boolean isValidRange(long[] point) {
        // Uses the stricter 1000 minimum, so {-1, -1} from the range finders fails, as does any
        // span under 1000.
        return point[0] >= 0 && point[1] >= 0 && point[1] - point[0] >= getMinDuration2();
    }

    /**
     * 获取时间点所在的可插入范围
     * @param time 时间点
     * @return 可插入范围, 不可插入时为 {-1, -1}
     */
    @Override
    public long[] getInsertableRange(long time) {
        // A time past the duration gives {-1, -1}, and so does a time inside an existing text
        // widened by getMinGap on each side. Otherwise maxLeft becomes the end plus gap of the
        // last text passed, and minRight becomes the next text's start minus gap, or the duration.
        boolean isLimitArea = false;

        long[] ret = {0, (int) mContainer.getDuration()};
        long minRight = mContainer.getDuration();
        long maxLeft = 0;

        //受限范围
        if (time <= mContainer.getDuration()) {
            isLimitArea = true;
            // The walk stops at the first text whose start minus gap is not before time, so texts
            // after it are not read.
            for (VideoTextInfo ti : copyList()) {
                //落在已有素材范围内, 不可插入
                if (time > ti.getStartTime() - getMinGap() && time < ti.getEndTime() + getMinGap()) {
                    isLimitArea = false;
                    break;
                }
                //素材在时间点之前
                if (time > ti.getStartTime() - getMinGap()) {
                    if (time >= ti.getEndTime() + getMinGap()) {
                        maxLeft = ti.getEndTime() + getMinGap();
                    }
                    continue;
                }
                //第一个在时间点之后的素材
                minRight = ti.getStartTime() - getMinGap();
                break;
            }
        }

        if (isLimitArea) {
            //当minRight - time 还是大于合法区域
            if (minRight - time >= getMinDuration2()) {
                ret[0] = (int) time;
                ret[1] = (int) minRight;
                return ret;
            } else if (minRight - maxLeft >= getMinDuration2()) {
                ret[0] = (int) (minRight - getMinDuration2());
                ret[1] = (int) minRight;
                return ret;
            } else {
                ret[0] = time;
                ret[1] = minRight;
                return ret;
            }
        } else {
            ret[0] = -1;
            ret[1] = -1;
            return ret;
        }
    }

    /**
     * 获取下一个可用的区域
     * @param time 时间点
     * @return 范围
     */
    public long[] getNextFreeRange(long time) {
        // Texts ending, plus gap, before time are skipped. Each later text either ends the search
        // or moves time to its end plus getMinGap, and focus marks the start, minus gap, of the
        // next text. The first gap of at least 300 wins, and if none is found the tail up to the
        // duration is tried. Example: with time 0, duration 10000 and one text at 100–2000, the
        // gap before it is under 300. Time then becomes 2000+G and the result is [2000+G, 10000].
        // With no room at all, the result is {-1, -1}.
        boolean isHaveFree = false;
        long[] ret2 = {time, (int) mContainer.getDuration()};
        long focus = time;

        List<VideoTextInfo> tis = copyList();
        for (VideoTextInfo ti : tis) {
            if (ti.getEndTime() + getMinGap() >= time) {
                if (focus < ti.getStartTime() - getMinGap()) {
                    focus = ti.getStartTime() - getMinGap();
                }
                if (focus - time >= getMinDuration()) {
                    isHaveFree = true;
                    break;
                }
                time = ti.getEndTime() + getMinGap();
            }
        }

        if (!isHaveFree) {
            isHaveFree = mContainer.getDuration() - time >= getMinDuration();
            focus = mContainer.getDuration();
        }

        if (isHaveFree) {
            if (focus - time < getMinDuration()) {
                ret2[0] = (int) (focus - getMinDuration());
                ret2[1] = (int) focus;
            } else {
                ret2[0] = (int) time;
                ret2[1] = (int) focus;
            }
        } else {
            ret2[0] = -1;
            ret2[1] = -1;
        }
        return ret2;
    }

    /**
     * 移除uri 对应的所有VideoTextInfo
     */
    public List<VideoTextInfo> removeTextsByUri(int uri) {
        // Walks a copy from the end, so index removal from the copy does not shift entries not yet
        // visited. Each match leaves the container and is passed to the listener's onRemove. The
        // returned list is in the reverse of the copy's order, and empty when nothing matches.
        List<VideoTextInfo> removeList = new ArrayList<>();
        List<VideoTextInfo> tags = copyList();

        for (int i = tags.size() - 1; i >= 0; --i) {
            VideoTextInfo ti = tags.get(i);
            if (ti.getUri() == uri) {
                tags.remove(i);
                removeList.add(ti);

                mContainer.getMaterialTreeList().remove(ti);
                if (mListener != null) {
                    mListener.onRemove(ti);
                }
            }
        }
        return removeList;
    }

    /**
     * 通知监听器添加显示新添加的VideoTextInfo
     *
     * @param vti 素材
     */
    public void addToView(VideoTextInfo vti) {
        // A null text or a missing bound listener is ignored.
        if (vti != null && mBindListener != null) {
            mBindListener.acceptAdd(vti);
        }
    }

    /**
     * 将所有uri不同的字幕类文字更新为新的默认uri
     */
    public void updateCaptionUri(int newDefaultUri) {
        // addAtTrack receives each caption whose uri differs, and this loop itself does not change
        // any uri. mBindListener must be set whenever a caption needs updating.
        for (VideoTextInfo vti : mContainer.getMaterialTreeList()) {
            if (vti.getType() == VideoTextType.CAPTION && vti.getUri() != newDefaultUri) {
                mBindListener.addAtTrack(vti, newDefaultUri);
            }
        }
    }

    /**
     * The first text of this resource id (uri), or null.
     */
    public VideoTextInfo findById(int uri) {
        // The search follows copyList's order.
        for (VideoTextInfo vti : copyList()) {
            if (vti.getUri() == uri) {
                return vti;
            }
        }
        return null;
    }

    /**
     * Moves a text to a new range: it leaves the ordered set while its times change, then the
     * listener hears of the change.
     */
    public void setTime(VideoTextInfo vti, long start, long end) {
        // The tree set orders by start time. Changing the start while the text is inside would
        // leave it misplaced, and later remove or lookup calls could miss it. The old times go to
        // notifyChanged. If another text already has the new start, the re-add is dropped.
        long oldStart = vti.getStartTime();
        long oldEnd = vti.getEndTime();
        mContainer.getMaterialTreeList().remove(vti);
        vti.setStartTime(start);
        vti.setEndTime(end);
        mContainer.getMaterialTreeList().add(vti);
        notifyChanged(vti, oldStart, oldEnd);
    }

    /**
     * Copies an overlay item's place, size and turn back into the text at its start time.
     */
    public void updateFromItem(TextOverlayItem item) {
        // Nothing happens when findByTime finds no text for the item's start time.
        VideoTextInfo vti = (VideoTextInfo) findByTime(item.getStartTime());
        if (vti != null) {
            vti.mOffX = item.offsetX;
            vti.mOffY = item.offsetY;
            vti.mScale = item.scale;
            vti.mDegree = item.degree;
        }
    }

    /**
     * Minimum span for isValidRange and getInsertableRange. It is stricter than getMinDuration's
     * 300, which addNewText, addText and getNextFreeRange use.
     */
    private long getMinDuration2() {
        return 1000;
    }

    @Override
    public long getMinDuration() {
        return 300;
    }

    @Override
    public long getMinGap() {
        // Space kept between neighbouring texts in every slot search here.
        return VideoDimens.DURATION_LIMIT;
    }
}
