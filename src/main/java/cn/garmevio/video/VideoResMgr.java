package cn.garmevio.video;

import android.graphics.PointF;

import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.resource.FilterRes;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video editor's materials: filter, adjust and curve values of a clip.
 */
public class VideoResMgr
{
	public static class SerializablePoint implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public float x;
		public float y;

		public SerializablePoint(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}

	public static class AdjustData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public BeautyAdjustType m_type;
		public float m_value;

		public AdjustData(BeautyAdjustType type, float value)
		{
			m_type = type;
			m_value = value;
		}
	}

	/** The control points of one curve channel. */
	public static class CurveChannel implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public ArrayList<SerializablePoint> m_ctrlPoints = new ArrayList<>();

		public JSONArray encodeData() throws JSONException
		{
			JSONArray arr = new JSONArray();
			for(SerializablePoint p : m_ctrlPoints)
			{
				arr.put(p.x);
				arr.put(p.y);
			}
			return arr;
		}

		public void decodeData(JSONArray arr) throws JSONException
		{
			m_ctrlPoints.clear();
			for(int i = 0; i + 1 < arr.length(); i += 2)
			{
				m_ctrlPoints.add(new SerializablePoint((float)arr.getDouble(i), (float)arr.getDouble(i + 1)));
			}
		}
	}

	public static class CurveData extends AdjustData
	{
		private static final long serialVersionUID = 1L;
		public CurveChannel mRed = new CurveChannel();
		public CurveChannel mGreen = new CurveChannel();
		public CurveChannel mBlue = new CurveChannel();
		public CurveChannel mRGB = new CurveChannel();

		public CurveData()
		{
			super(BeautyAdjustType.CURVE, 0);
		}

		public ArrayList<PointF> transformBackToControlInfo(CurveChannel channel)
		{
			ArrayList<PointF> out = new ArrayList<>();
			if(channel != null)
			{
				for(SerializablePoint p : channel.m_ctrlPoints)
				{
					out.add(new PointF(p.x, p.y));
				}
			}
			return out;
		}

		public JSONObject encodeData()
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put("red", mRed.encodeData());
				json.put("green", mGreen.encodeData());
				json.put("blue", mBlue.encodeData());
				json.put("rgb", mRGB.encodeData());
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			return json;
		}

		public void decodeData(JSONObject json)
		{
			if(json == null) return;
			try
			{
				if(json.has("red")) mRed.decodeData(json.getJSONArray("red"));
				if(json.has("green")) mGreen.decodeData(json.getJSONArray("green"));
				if(json.has("blue")) mBlue.decodeData(json.getJSONArray("blue"));
				if(json.has("rgb")) mRGB.decodeData(json.getJSONArray("rgb"));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** A filter of a clip: its id, its strength and, once read, its resource. */
	public static class FilterEntry implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int id;
		public int uri;
		public int progress;
		public boolean available = true;
		public transient FilterRes res;

		public FilterEntry(int id, int progress)
		{
			this.id = id;
			this.uri = id;
			this.progress = progress;
		}
	}

	public static class FilterData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int m_id;
		public int m_alpha;
	}

	/** The filter being edited: its resource and strength. */
	public static class FilterData2
	{
		public FilterRes res;
		public int progress;
	}
}
