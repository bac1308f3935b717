/*
 * Three manager pages, each with a fixed numeric id from 21 to 23 returned by getPage.
 */
package cn.garmevio.MaterialMgr2;

public enum MgrPageType
{
	PAGE_THEME(21),
	PAGE_DOWNLOAD(22),
	PAGE_MANAGE(23);
	private int m_id;
	private MgrPageType(int id)
	{
		m_id = id;
	}
	
	public int getPage()
	{
		return m_id;
	}
}
