/*
 * Concrete BlogShareBase with a null Context, constructible only within the package or by
 * subclasses.
 */
package cn.garmevio.blogcore;

import android.content.Context;

public class BlogShareStub extends BlogShareBase
{
	protected BlogShareStub()
	{
		super((Context)null);
	}
}
