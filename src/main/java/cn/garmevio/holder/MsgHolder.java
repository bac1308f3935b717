/*
 * Delivers messages to the held callback, posting them to a handler when one is set, otherwise
 * calling it at once on the caller's thread.
 */
package cn.garmevio.holder;

import android.os.Handler;

public class MsgHolder<T> extends ObjHolder<IMessageHolder.Callback <T>> implements IMessageHolder <T, IMessageHolder.Callback <T>>
{
	protected Handler mHandler;


	@Override
	public synchronized void SetHandler(Handler handler)
	{
		mHandler = handler;
	}
	@Override
	public synchronized void PostMsg(final T obj)
	{
		if(mHandler != null)
		{
			// The callback is fetched when the runnable runs, not when it is posted.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Callback <T> cb = GetObj();
					if(cb != null)
					{
						cb.OnHandlerRun(obj);
					}
				}
			});
		}
		else
		{
			Callback <T> cb = GetObj();
			if(cb != null)
			{
				cb.OnHandlerRun(obj);
			}
		}
	}
	@Override
	public synchronized void Clear()
	{
		super.Clear();
		mHandler = null;
	}
}
