package cn.garmevio.resource;

import java.util.ArrayList;

import cn.garmevio.system.AppConfig;

/**
 * A logo (stamp) the user made: its picture m_res, the fonts its text needs (m_resArr), whether
 * its text is edited (m_editable), its owner m_userId; mShouldDelete marks one deleted here and
 * not yet on the server, mShouldModify one changed here since the last sync. m_id is its local id,
 * mObjectId its id on the server (-1 while the server has no copy).
 */
public class MyLogoRes extends BaseRes
{
	public Object m_res;
	public int m_userId;
	public boolean m_editable;
	public boolean mShouldDelete;
	public boolean mShouldModify;
	public int mObjectId = -1;
	public ArrayList<FontRes> m_resArr = new ArrayList<>();

	public MyLogoRes()
	{
		super(ResType.TEXT.GetValue());
		m_type = TYPE_LOCAL;
	}

	@Override
	public String GetSaveParentPath()
	{
		return AppConfig.getInstance().resDir + java.io.File.separator + "logo";
	}
}
