package cn.garmevio.tianutils;

import java.util.LinkedList;

/**
 * Thread-safe queue of work items of bounded size: when it is full, adding an item drops the
 * oldest one, and the newest item is taken first (the latest request is usually the one on screen).
 */
public class ProcessQueue
{
	protected final LinkedList<Object> m_items = new LinkedList<Object>();
	protected int m_queueSize = Integer.MAX_VALUE;

	public synchronized void SetQueueSize(int size)
	{
		m_queueSize = size > 0 ? size : Integer.MAX_VALUE;
		while(m_items.size() > m_queueSize)
		{
			m_items.removeFirst();
		}
	}

	public synchronized void AddItem(Object item)
	{
		if(item != null)
		{
			m_items.addLast(item);
			while(m_items.size() > m_queueSize)
			{
				m_items.removeFirst();
			}
		}
	}

	/**
	 * The newest item, removed from the queue; null when it is empty.
	 */
	public synchronized Object GetItem()
	{
		return m_items.isEmpty() ? null : m_items.removeLast();
	}

	public synchronized void ClearAll()
	{
		m_items.clear();
	}
}
