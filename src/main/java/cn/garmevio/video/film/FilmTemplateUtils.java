package cn.garmevio.video.film;

/**
 * The film template list's shared state: the chosen template's index and the picture ratio it
 * is shown at; and the template zips' helpers.
 */
public class FilmTemplateUtils
{
	private static int index;
	private static float ratio = 1f;

	public static void setIndex(int i)
	{
		index = i;
	}

	public static int getIndex()
	{
		return index;
	}

	public static void setRatio(float r)
	{
		ratio = r;
	}

	public static float getRatio()
	{
		return ratio;
	}

	/** The template zip picking rules (see film.template.TemplateHelper). */
	public static class TemplateHelper extends cn.garmevio.video.film.template.TemplateHelper
	{
	}
}
