/*
 * Keeps a timeline's materials in the container's TreeSet, sorted by start time, and applies the
 * subclass's minimum gap and minimum length when tracks are remapped or the duration shrinks.
 * Lookups and edits loop over a copyList snapshot, so the set can be changed during the loop.
 * Times edited in place do not re-sort the set, so onListReplaced clears and refills it to restore
 * order. The optional listener approves additions and hears of time changes, removals and list
 * replacements.
 */
package cn.garmevio.video.videomaterial;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 时间轴上的素材。负责保存、移除和访问这些素材
 * 素材之间保持一个最小时窗(getMinGap)
 */

abstract  class MaterialTimeline<T extends TimeRange>
{
	/**
	 * May be null: every notification checks it first, but with no listener add2 adds nothing and
	 * setDuration drops every range.
	 */
	protected MaterialListener listener;
	protected MaterialContainer container;


	public MaterialTimeline(@NonNull MaterialContainer T, MaterialListener listener){
		this.listener = listener;
		this.container = T;
	}

	/**
	 * 查找时间点落在哪一个文字TimeRange中
	 * @param timeMs
	 * @return 如果时间点在文字范围内，会返回其TimeRange，否则返回null
	 */
	public TimeRange findByTime(long timeMs){
		// Scans in start order with both ends inclusive, so the earliest-starting range that
		// contains the time wins.
		for(Object m : container.getMaterialTreeList()){
			TimeRange range =  (TimeRange)m;
			if((timeMs >= range.getStartTime() && timeMs <= range.getEndTime())){
				return range;
			}
		}
		return null;
	}


	/**
	 * Removes and reports the range holding min, as found by findByTime; returns null when none
	 * does.
	 */
	public TimeRange removeAt(long min, long max){
		TimeRange timeRange = findByTime(min);
		if(timeRange != null){
			container.getMaterialTreeList().remove(timeRange);
			if(listener != null){
				listener.onRemove(timeRange);
			}
		}

		return timeRange;
	}

	public List removeAll(){
		// The snapshot is taken before clearing so the caller gets the removed items; the listener
		// then receives an empty list.
		ArrayList list = copyList();
		container.getMaterialTreeList().clear();
		if(listener != null){
			listener.onListReplaced(copyList());
		}
		return list;
	}

	/**
	 * 使用映射表重定向素材的播放位置
	 * @param from 原始对应的轨道ID
	 * @param to 现在对应的轨道ID
	 * @param origin_map 原始的时间轴，下标是轨道ID，值是开始时间的毫秒数
	 * @param new_map 现在的时间轴，下标是轨道ID，值是开始时间的毫秒数
	 */
	public void remapTimes(int from, int to,  long[] origin_map, long[] new_map){
		// Nothing changes for a same-index move, a negative index, or a to that lies past either
		// map.
		if(from == to){return;}
		if(from < 0 || to < 0 || to >= origin_map.length || to >= new_map.length){return;}

		List list = copyList();

		int index = 0; //列表中元素的下标
		int[] tidx_list = new int[list.size()];// 索引->轨道ID
		long[] offsets = new long[list.size()]; //索引->素材开始时间相对其所在轨道开始时间的偏移量
		// Assigns each range a track: track i holds starts from origin_map[i] up to the next
		// entry, and since both the list and origin_map ascend, the inner index resumes where the
		// previous track stopped.
		for(int i = 0; i < origin_map.length; i ++){
			for(; index < list.size(); index++){
				TimeRange range = (TimeRange)list.get(index);
				if(range.getStartTime() >= origin_map[i] && (i + 1 == origin_map.length || range.getStartTime() < origin_map[i + 1])){
					tidx_list[index] = i;
					offsets[index] = range.getStartTime() - origin_map[i];
				}else{
					break;
				}
			}
		}

		// The moved track starts at new_map[to], tracks between the two indices slide one slot
		// toward from, and the rest keep their start. Example: origin_map {0,1000,3000}, new_map
		// {0,2000,3500}, from 0, to 2: a start of 500 becomes 3500+500=4000, 1200 becomes
		// 0+200=200, and 3100 becomes 2000+100=2100.
		for(int i  = 0; i< list.size(); i++){
			TimeRange range = (TimeRange)list.get(i);
			int tidx = tidx_list[i];
			long start = range.getStartTime();
			if(tidx == from){
				start = new_map[to] +  offsets[i];
			}else if(from <= to && tidx > from && tidx <= to){
				start = new_map[tidx - 1] + offsets[i];
			}else if( from >= to && tidx < from && tidx >= to){
				start = new_map[tidx + 1] + offsets[i];
			}
			long end = range.getEndTime() + start - range.getStartTime();

			if(start != range.getStartTime() || end != range.getEndTime()){
				long o_s = range.getStartTime();
				long o_e = range.getEndTime();
				range.setStartTime(start);
				range.setEndTime(end);
				if(listener != null){
					listener.onTimeChanged(range, o_s, o_e);
				}
			}

		}
		// The set was ordered when items were inserted; starts changed in place, so it is refilled
		// to sort again. End moved by the same delta as start, so each length is kept.
		onListReplaced(list);//重排序素材列表

		// Backward pass: a range ending within getMinGap of its later neighbour is cut to end
		// exactly getMinGap before it, and a range then shorter than getMinDuration is dropped,
		// leaving after on the later neighbour. Example with gap 200 and minimum 500: 0..1000
		// before a start of 1100 becomes 0..900; 0..600 before 700 becomes 0..500 and stays.
		list = copyList();
		TimeRange after = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			TimeRange cur = (TimeRange) list.get(i);
			if (after != null) {
				if (after.getStartTime() - cur.getEndTime() <= getMinGap()) {
					long before = cur.getEndTime();
					cur.setEndTime(after.getStartTime() - getMinGap());
					if(listener != null){
						listener.onTimeChanged(cur, cur.getStartTime(), before);
					}
				}
				if(cur.getEndTime() - cur.getStartTime() < getMinDuration()){
					list.remove(i);
					if(listener != null){
						listener.onRemove(cur);
					}
					this.container.getMaterialTreeList().remove(cur);
					continue;
				}
			}
			after = cur;
		}

	}

	/**
	 * 添加素材范围
	 * @param range
	 */
	public void add2(TimeRange range){
		// Adds only when a listener exists and accepts the range; no gap or overlap check is made
		// here.
		if(range != null){
			if(null != listener && listener.acceptAdd(range)){
				container.getMaterialTreeList().add(range);
			}
		}
	}

	/**
	 * 通知素材时间范围改变
	 * @param range
	 * @param o_s
	 * @param o_e
	 */
	public void notifyChanged(TimeRange range, long o_s, long o_e){
		if(range != null){
			if(listener != null){
				listener.onTimeChanged(range, o_s, o_e);
			}
		}
	}

	/**
	 * 替换容器
	 * @param container
	 */
	public void setContainer(@NonNull MaterialContainer container){
		setContainerWithNotify(container, true);
	}

	/**
	 * 设置容器
	 * @param container
	 * @param notify 重新设置容器的时候需不需要通知素材工具替换素材列表
	 */
	public void setContainerWithNotify(@NonNull MaterialContainer container, boolean notify){
		this.container = container;
		if(listener != null && notify){
			listener.onListReplaced(copyList());
		}
	}

	/**
	 * 使用列表新的素材列表
	 * @param list
	 */
	public void onListReplaced(List list) {
		// Clears and then re-adds each element, so the order follows current start times; the
		// listener is not notified.
		container.getMaterialTreeList().clear();
		if(list != null){
			for(int i = 0; i< list.size(); i++){
				container.getMaterialTreeList().add(list.get(i));
			}
		}
	}

	/**
	 * 获取不同素材之间的默认时窗毫秒
	 * @return
	 */
	public abstract long getMinGap();

	/**
	 * 获取单个素材的最小时间
	 * @return
	 */
	public abstract long getMinDuration();

	/**
	 * 获取指定时间范围内的素材
	 * @param start
	 * @param end
	 * @return 不会返回null
	 */
	public List getInRange(long start, long end){
		// Keeps ranges that overlap the open interval: one ending at start or starting at end is
		// excluded, and the loop stops at the first start at or past end because the set ascends.
		List list = new ArrayList();
		TreeSet<TimeRange> tree = container.getMaterialTreeList();
		Iterator<TimeRange> it = tree.iterator();
		while(it.hasNext()){
			TimeRange item = it.next();
			if(item.getEndTime() <= start){ continue; }
			if(item.getStartTime() >= end){ break; }
			list.add(item);
		}
		return list;
	}

	/**
	 * 移除一个素材
	 * @param range
	 */
	public void remove2(TimeRange range) {
		if(range != null){
			container.getMaterialTreeList().remove(range);
			if(listener != null){
				listener.onRemove(range);
			}
		}
	}

	/**
	 * 找出相邻素材之间可插入素材的范围
	 * @param timeMs 参考的时间位置
	 * @return long[2] 第一个表示范围的起始位置 第二个表示范围的结束位置，不能插入时都为-1
	 */
	public  long[] getInsertableRange(long timeMs)
	{
		// Finds the free stretch around timeMs: left moves past each earlier range plus gap, and
		// right stops at the next range's start minus gap. Example with gap 200, minimum 500,
		// ranges 0..1000 and 2000..3000: timeMs 1500 gives left 1200 and right 1800; only 300 is
		// free to the right, so the result shifts to 1300..1800.
		long[] ret = {0, (int)container.getDuration()};
		boolean canInsert = false;

		// 时间轴从左到右搜索
		long left = 0;
		long right = container.getDuration();
		// A time past the container duration leaves canInsert false, which yields -1,-1.
		if( timeMs <= container.getDuration() ){
			ArrayList list = copyList();
			canInsert = true;
			for(int i = 0; i< list.size(); i++){
				TimeRange range = (TimeRange)list.get(i);

				// Lying strictly inside a range widened by getMinGap on both sides counts as
				// overlap.
				if(timeMs > range.getStartTime() - getMinGap() && timeMs < range.getEndTime() + getMinGap()){
					//与已有素材重叠，不能插入
					canInsert = false;
					break;
				}
				if(timeMs > range.getStartTime() - getMinGap()){
					if(timeMs >= range.getEndTime() + getMinGap()){
						//timeMs在这个素材之后，左边界移到这个素材之后
						left = range.getEndTime() + getMinGap();
					}
				}else{
					//timeMs在这个素材之前，右边界为这个素材之前
					right = range.getStartTime() - getMinGap();
					break;
				}
			}
		}

		// 根据当前时间能插入的可用范围 调整ret时间段
		if(canInsert){
			// 找到空白区域
			if( right - timeMs >= getMinDuration()){
				ret[0] = (int)timeMs;
				ret[1] = (int)right;
			}
			//如果右侧空余不够一段，就移到左侧
			else if(right - left >= getMinDuration())
			{
				ret[0] = (int)(right - getMinDuration());
				ret[1] = (int)right;
			}
			//返回全部（停留找寻的点）
			else {
				ret[0] = timeMs;
				ret[1] = right;
			}
		} else {
			// is not valid
			ret[0] = -1;
			ret[1] = -1;
		}

		return ret;
	}

	/**
	 * 计算某个素材移动的边界
	 * @param range
	 * @return
	 */
	public long[] getBoundsOf(TimeRange range){
		// Bounds run from the previous neighbour's end plus gap to the next neighbour's start
		// minus gap, defaulting to 0 and the duration at the ends; the range is matched by equals.
		long[] ret = {0, container.getDuration()};
		ArrayList list = copyList();
		int cidx = -1; //当前所处下标
		for(int i = 0; i < list.size(); i++){
			if(((TimeRange)list.get(i)).equals(range)){
				cidx = i;
				break;
			}
		}
		//解决是否越界
		if(cidx > 0){
			TimeRange pre = (TimeRange)list.get(cidx - 1);
			ret[0] = pre.getEndTime() + getMinGap();
		}
		if(cidx < list.size() - 1){
			TimeRange next = (TimeRange)list.get(cidx + 1);
			ret[1] = next.getStartTime() - getMinGap();
		}
		return ret;
	}

	/**
	 * 设置容器时长的毫秒数
	 * @param duration
	 */
	public void setDuration(long duration){
		// Unlike truncate, this caps ends at duration-1 and sends no change or removal notice,
		// then keeps only the ranges that the listener's acceptAdd approves.
		container.setDuration(duration);
		/**
		 * 删除大于新时长的范围
		 */
		ArrayList list = copyList();
		for( int i = list.size() - 1; i >= 0; i--){
			TimeRange range = (TimeRange)list.get(i);
			// Example with duration 10000 and minimum 500: 9000..12000 becomes 9000..9999, while
			// 9700..10500 is removed.
			if(range.getEndTime() > duration - 1){
				if(duration - range.getStartTime() >= getMinDuration()){
					range.setEndTime(duration - 1);
				}else{
					list.remove(i);
					this.container.getMaterialTreeList().remove(range);
				}
			}
		}

		/**
		 * 遍历修改列表，删除不符合条件的范围
		 */
		for( int i = list.size() - 1; i >= 0; i--){
			TimeRange range = (TimeRange)list.get(i);
			boolean new_enough = false;
			if(listener != null){
				new_enough = listener.acceptAdd(range);
			}
			if(!new_enough){
				list.remove(i);
				this.container.getMaterialTreeList().remove(range);
			}
		}
	}
	/**
	 * Snapshot in ascending start order, so callers can edit the set while looping over the copy.
	 */
	public ArrayList<T> copyList() {
		ArrayList<T> out = new ArrayList<>();
		TreeSet<T> list = container.getMaterialTreeList();
		Iterator<T> strRanges = list.iterator();
		while (strRanges.hasNext()) {
			T range = strRanges.next();
			out.add(range);
		}
		return out;
	}



	/**
	 * 截断素材列表
	 * @param max_duration 容器的新时长
	 */
	public void truncate(long max_duration) {
		// Works back from the last range and stops at the first one that already ends within
		// max_duration; each later one is cut to end at max_duration or, if that leaves less than
		// getMinDuration, removed, and the listener is told either way.
		if(max_duration == this.container.getDuration()){return;}
		this.container.setDuration(max_duration);

		//从最后一个素材向前处理超出新时长的素材
		ArrayList list = copyList();
		for(int i = list.size() - 1; i >= 0; i--){
			TimeRange item = (TimeRange)list.get(i);
			if(item.getEndTime() <= max_duration){
				break;
			}
			if(max_duration - item.getStartTime() >= getMinDuration()){
				long o_e = item.getEndTime();
				item.setEndTime(max_duration);
				if(null != listener){
					listener.onTimeChanged(item, item.getStartTime(), o_e);
				}
			}else{
				if(null != listener){
					listener.onRemove(item);
				}

				list.remove(i);
				this.container.getMaterialTreeList().remove(item);
			}
		}
	}

	/**
	 * 返回素材数目
	 * @return
	 */
	public int count() {
		return container.getMaterialTreeList().size();
	}

	public void refresh(){
		if(listener != null){
			listener.onListReplaced(copyList());
		}
	}

}
