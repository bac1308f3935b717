/*
 * Serializable state for one film segment that is in one of three modes: a video file (path set),
 * plain text (uri equal to PLANE_TEXT_URI), or off (neither). Most derived answers, such as
 * isFilmOn, getDuration and transformToVideoInfo, branch on path and uri in that order.
 * encodeDraft and decodeDraft convert to and from DraftFilmInfo for the draft box. copyData shares
 * list and transition references with its source, while Clone builds new lists and matrix arrays.
 * getVideoBaseInfo refreshes width, height, rotation and duration from the file, so call it before
 * relying on those for a path-backed film.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;
import android.graphics.Matrix;

import cn.garmevio.system.SettingsStorage;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.draft.bean.DraftFilmInfo;
import cn.garmevio.video.media.VideoFileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFilmInfo implements Serializable
{
	public static final int NONE_URI = 0;
	public static final int PLANE_TEXT_URI = 0xFFFFFF;		//平面文字
	public static final String DEFAULT_NAME = "导演DIRECTOR";

	private static final long serialVersionUID = 1L;

	private int uri = NONE_URI;				//数据访问链接, NONE_URI代表无导演, PLANE_TEXT_URI代表平面文字
	private int rotation;					//旋转角度
	private int width;						//宽
	private int height;						//高
	private long duration;					//时长
	private boolean useCustom;				//是否使用自定义内容
	private String path;					//视频路径
	private List<String> textList;			//文字内容
	private List<MediaInfo> mediaList;		//动图列表
	/**
	 * Starts as TransitionDataInfo(0), and setTransitionDataInfo ignores null, so
	 * correctTransitionSpeed and Clone, which dereference it without a check, rely on it staying
	 * non-null.
	 */
	private TransitionDataInfo transitionDataInfo = new TransitionDataInfo(0); //过渡效果数据

	//获取片尾布局信息, 这里判断了关启关闭
	public static VideoFilmInfo getEndFilmInfo(Context context)
	{
		VideoFilmInfo filmInfo = new VideoFilmInfo();
		// When isAbsent reports true for the key, the result switches to plain-text mode;
		// otherwise it keeps NONE_URI with no path, so isFilmOn returns false.
		if(SettingsStorage.isAbsent(context, (Object)"video_end_film_off"))
		{
			filmInfo.setUri(PLANE_TEXT_URI);
		}
		return filmInfo;
	}

	/**
	 * 检测动图文件是否全部存在, 有文件丢失时释放动图列表
	 */
	public boolean checkMediaExist()
	{
		// With useCustom false the list is not checked and the result is true; with useCustom true
		// a null list gives false, while an empty list gives true.
		boolean floatRet = true;

		if(useCustom)
		{
			floatRet = false;
			if(mediaList != null)
			{
				floatRet = true;
				for(MediaInfo item : mediaList)
				{
					if(!FileUtils2.exists(item.getPath()))
					{
						floatRet = false;
						break;
					}
				}
			}
			// On any failure the list is dropped, so a later call with useCustom still set returns
			// false until a new list is set.
			if(!floatRet)
			{
				this.mediaList = null;
			}
		}

		return floatRet;
	}

	//复制片头信息
	public void copyData(VideoFilmInfo info)
	{
		// Shallow copy: textList, mediaList and transitionDataInfo become the same objects as the
		// source's, so a change made through either instance shows in both; use Clone for
		// independent lists.
		this.uri = info.uri;
		this.width = info.width;
		this.height = info.height;
		this.rotation = info.rotation;
		this.duration = info.duration;
		this.path = info.path;
		this.useCustom = info.useCustom;
		this.textList = info.textList;
		this.mediaList = info.mediaList;
		this.transitionDataInfo = info.transitionDataInfo;
	}

	/**
	 * Time is compared in milliseconds: a bend transition at 800 is reset to id 0; any transition
	 * at 400 is reset; id 5 at 700, or a bend at 1200, keeps its id and gets correctSpeed(time);
	 * id 0 at 500 or more is left untouched.
	 */
	public void correctTransitionSpeed(long time)
	{
		if(transitionDataInfo.isBendTransition() && time <= 1.0 * 1000)
		{
			transitionDataInfo = new TransitionDataInfo(0);
		}
		else if(time >= 500)
		{
			if(transitionDataInfo.mID != 0)
			{
				transitionDataInfo.correctSpeed(time);
			}
		}
		else
		{
			transitionDataInfo = new TransitionDataInfo(0);
		}
	}

	//草稿箱数据解码
	public void decodeDraft(DraftFilmInfo materialFilmInfo, int surfaceWidth, int surfaceHeight)
	{
		// Always true for a non-null argument, so only null skips the decode and leaves every
		// field unchanged.
		if(materialFilmInfo instanceof DraftFilmInfo)
		{
			this.uri = materialFilmInfo.getUri();
			this.rotation = materialFilmInfo.getRotation();
			this.width = materialFilmInfo.getWidth();
			this.height = materialFilmInfo.getHeight();
			this.duration = materialFilmInfo.getDuration();
			this.path = materialFilmInfo.getPath();
			this.textList = materialFilmInfo.getTextList();
			this.useCustom = materialFilmInfo.isUseCustom();

			//过渡数据
			if(materialFilmInfo.getTransitionDataInfo() != null)
			{
				// Decodes into the existing transition object instead of replacing it, so an
				// instance sharing it through copyData sees the change too.
				transitionDataInfo.decodeDraft(materialFilmInfo.getTransitionDataInfo(), surfaceWidth, surfaceHeight);
			}
			//加载动画数据
			if(materialFilmInfo.getMediaInfos() != null)
			{
				this.mediaList = new ArrayList<>();
				for(DraftFilmInfo.DraftMediaInfo media : materialFilmInfo.getMediaInfos())
				{
					this.mediaList.add(new MediaInfo(media.getPath(), media.getMatrix(), media.getStartTime()));
				}
			}
		}
	}

	public void decodeDraft(Object materialFilmInfo, int surfaceWidth, int surfaceHeight)
	{
		// Any non-null argument that is not a DraftFilmInfo throws ClassCastException here; null
		// passes through and changes nothing.
		decodeDraft((DraftFilmInfo)materialFilmInfo, surfaceWidth, surfaceHeight);
	}

	//草稿箱数据编码
	public DraftFilmInfo encodeDraft(int index)
	{
		DraftFilmInfo draftFilmInfo = new DraftFilmInfo();
		draftFilmInfo.setUri(this.uri);
		draftFilmInfo.setRotation(this.rotation);
		draftFilmInfo.setWidth(this.width);
		draftFilmInfo.setHeight(this.height);
		draftFilmInfo.setDuration(this.duration);
		draftFilmInfo.setPath(this.path);
		draftFilmInfo.setTextList(this.textList);
		draftFilmInfo.setTransitionDataInfo(this.transitionDataInfo);
		draftFilmInfo.setUseCustom(this.isUseCustom());
		// Media entries are rebuilt as DraftMediaInfo objects, but their matrix arrays, like
		// textList and transitionDataInfo above, are the same references as this object's.
		if(mediaList != null)
		{
			List<DraftFilmInfo.DraftMediaInfo> mediaInfoList = new ArrayList<>();
			for(MediaInfo media : mediaList)
			{
				mediaInfoList.add(new DraftFilmInfo.DraftMediaInfo(media.getPath(), media.getMatrix(), media.getStartTime()));
			}
			draftFilmInfo.setMediaInfos(mediaInfoList);
		}
		return draftFilmInfo;
	}

	public Object encodeDraftAsObject(int index)
	{
		return encodeDraft(index);
	}

	public long getDuration()
	{
		// A path wins over the mode: with a path the stored duration is returned even if uri is
		// PLANE_TEXT_URI; plain text alone gives a fixed 3000; off gives 0.
		long tmp = 0;
		if(this.path != null)
		{
			tmp = this.duration;
		}
		else if(this.uri == VideoFilmInfo.PLANE_TEXT_URI)
		{
			tmp = 3 * 1000;
		}

		return tmp;
	}

	public int getHeight()
	{
		return height;
	}

	public MediaInfo getMediaByIndex(int index)
	{
		MediaInfo ret = null;
		if(this.mediaList != null && index >= 0 && index < this.mediaList.size())
		{
			ret = this.mediaList.get(index);
		}

		return ret;
	}

	public List<MediaInfo> getMediaList()
	{
		return mediaList;
	}

	public String getPath()
	{
		return path;
	}

	public float getRatio()
	{
		// Float division: 1920 by 1080 gives about 1.778; a height of 0 gives Infinity, or NaN
		// when width is also 0.
		return ((float)this.width / (float)this.height);
	}

	public int getRotation()
	{
		return rotation;
	}

	public String getTextByIndex(int index)
	{
		String ret = null;
		if(this.textList != null && index >= 0 && index < this.textList.size())
		{
			ret = this.textList.get(index);
		}

		return ret;
	}

	public List<String> getTextList()
	{
		return textList;
	}

	public TransitionDataInfo getTransitionDataInfo()
	{
		return transitionDataInfo;
	}

	public int getUri()
	{
		return uri;
	}

	public VideoFileInfo getVideoBaseInfo()
	{
		VideoFileInfo info = null;
		// Returns null and leaves the cached fields alone when there is no path; otherwise the
		// file's metadata overwrites width, height, rotation and duration.
		if(this.path != null)
		{
			info = VideoFileInfo.fromPath(this.path);
			this.width = info.width;
			this.height = info.height;
			this.rotation = info.rotation;
			this.duration = info.duration;
		}

		return info;
	}

	public int getWidth()
	{
		return width;
	}

	//开关是否开启
	public boolean isFilmOn()
	{
		// Same test as the branches in getDuration, so an off film always reports duration 0.
		return (this.path != null || this.uri == PLANE_TEXT_URI);
	}

	public boolean isPlaneTextMode()
	{
		return (this.uri == VideoFilmInfo.PLANE_TEXT_URI);
	}

	public boolean isUseCustom()
	{
		return useCustom;
	}

	public void reset()
	{
		// transitionDataInfo is not touched here, so a reset film keeps its last transition.
		this.uri = NONE_URI;
		this.rotation = 0;
		this.width = 0;
		this.height = 0;
		this.duration = 0;
		this.useCustom = false;
		this.path = null;
		this.textList = null;
		this.mediaList = null;
	}

	//重置排版和旋转角度
	public void resetMatrix()
	{
		if(mediaList != null)
		{
			// A new Matrix is the identity, and each item gets its own 9-value array so later
			// edits to one item do not alter another.
			Matrix defaultMatrix = new Matrix();
			float[] matrix;
			for(MediaInfo item : mediaList)
			{
				matrix = new float[9];
				defaultMatrix.getValues(matrix);
				item.setMatrix(matrix);
			}
		}
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setMediaList(List<MediaInfo> mediaList)
	{
		this.mediaList = mediaList;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public void setTextList(List<String> textList)
	{
		this.textList = textList;
	}

	public void setTransitionDataInfo(TransitionDataInfo transitionDataInfo)
	{
		if(transitionDataInfo != null)
		{
			this.transitionDataInfo = transitionDataInfo;
		}
	}

	public void setUri(int uri)
	{
		this.uri = uri;
	}

	public void setUseCustom(boolean useCustom)
	{
		this.useCustom = useCustom;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	//转换videoInfo
	public VideoInfo transformToVideoInfo()
	{
		VideoInfo info = new VideoInfo();
		// Plain-text mode without a path yields a null path with duration 3000, as computed by
		// getDuration.
		info.initPath(path);
		info.initDuration(getDuration());
		return info;
	}

	//克隆对象
	public VideoFilmInfo Clone()
	{
		VideoFilmInfo filmInfo = new VideoFilmInfo();
		filmInfo.uri = this.uri;
		filmInfo.rotation = this.rotation;
		filmInfo.width = this.width;
		filmInfo.height = this.height;
		filmInfo.duration = this.duration;
		filmInfo.path = this.path;
		// Only the transition id and speed are carried over onto the clone's own
		// TransitionDataInfo, so it never shares that object with the source.
		filmInfo.transitionDataInfo.initData(this.transitionDataInfo.mID);
		filmInfo.transitionDataInfo.mTransitionSpeed = this.transitionDataInfo.mTransitionSpeed;
		filmInfo.useCustom = this.useCustom;
		if(textList != null)
		{
			filmInfo.textList = new ArrayList<>();
			filmInfo.textList.addAll(this.textList); //文本列表
		}

		if(this.mediaList != null)
		{
			filmInfo.mediaList = new ArrayList<>();
			for(MediaInfo mediaInfo : this.mediaList) //图片列表
			{
				// Each matrix array is cloned so edits on the copy stay separate; path strings and
				// start times are copied as values.
				filmInfo.mediaList.add(new MediaInfo(mediaInfo.path, mediaInfo.matrix.clone(), mediaInfo.getStartTime()));
			}
		}

		return filmInfo;
	}

	/**
	 * One animated image of the custom content: its file path, start time and a 9-value transform
	 * array in the layout filled by Matrix.getValues, stored by reference.
	 */
	public static class MediaInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private long startTime; //起始时间
		private String path;
		private float[] matrix;

		public MediaInfo(String path, float[] matrix, long startTime)
		{
			this.path = path;
			this.matrix = matrix;
			this.startTime = startTime;
		}

		public float[] getMatrix()
		{
			return matrix;
		}

		public String getPath()
		{
			return path;
		}

		public long getStartTime()
		{
			return startTime;
		}

		public void setMatrix(float[] matrix)
		{
			this.matrix = matrix;
		}

		public void setPath(String path)
		{
			this.path = path;
		}

		public void setStartTime(long startTime)
		{
			this.startTime = startTime;
		}
	}
}
