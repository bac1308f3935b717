/*
 * Each test opens a fresh TextAddDlg over a Robolectric activity, with a listener that logs each
 * callback's name in arrival order and keeps the resource it receives. The tests then set or read
 * the edit box, click done, and check the log and the resource.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import cn.garmevio.resource.MyLogoRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The text dialog (a watermark's name): it shows the name it is given, keeps at most 10 characters,
 * and done hands the trimmed text back in the same resource, after the dismiss; with no resource
 * it hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextAddDlgTest
{
	/**
	 * Logs "result" and "dismiss" in arrival order, so one string comparison checks both which
	 * callbacks ran and their order, e.g. "[dismiss, result]".
	 */
	private final ArrayList<String> calls = new ArrayList<>();
	private MyLogoRes result;

	/**
	 * setData runs only after the listener is attached, so the dialog shows the given resource's
	 * name from the start; a null resource is passed through unchanged.
	 */
	private TextAddDlg open(MyLogoRes res)
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextAddDlg dlg = new TextAddDlg(activity, new TextAddDlg.DialogListener()
		{
			@Override
			public void onResult(MyLogoRes logoRes)
			{
				calls.add("result");
				result = logoRes;
			}

			@Override
			public void onDismiss()
			{
				calls.add("dismiss");
			}
		});
		dlg.setData(res);
		return dlg;
	}

	@Test
	public void doneHandsBackTheTrimmedText()
	{
		MyLogoRes res = new MyLogoRes();
		res.m_name = "old";
		TextAddDlg dlg = open(res);
		assertEquals("old", dlg.inputEdit.getText().toString());

		// The spaces on both sides make the trimming on done visible in m_name.
		dlg.inputEdit.setText("  my mark  ");
		dlg.doneButton.performClick();

		assertEquals("[dismiss, result]", calls.toString());
		// The listener must receive the very object given to setData, not an equal copy.
		assertSame(res, result);
		assertEquals("my mark", res.m_name);
	}

	@Test
	public void theTextIsCutToTenCharacters()
	{
		MyLogoRes res = new MyLogoRes();
		// The 13 characters in "0123456789abc" are cut to the first ten when the dialog shows
		// them, and done stores that cut text.
		res.m_name = "0123456789abc";
		TextAddDlg dlg = open(res);
		assertEquals("0123456789", dlg.inputEdit.getText().toString());

		dlg.doneButton.performClick();
		assertEquals("0123456789", res.m_name);
	}

	@Test
	public void withNoResourceDoneHandsNothingBack()
	{
		TextAddDlg dlg = open(null);
		dlg.inputEdit.setText("name");
		dlg.doneButton.performClick();
		// An empty log means neither callback ran, not even the dismiss.
		assertEquals("[]", calls.toString());
	}
}
