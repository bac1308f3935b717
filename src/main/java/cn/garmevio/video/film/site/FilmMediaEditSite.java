/*
 * Media-edit step of the film flow, opened from both AlbumSite and FilmEditSite; it only supplies
 * a FilmMediaEditPage bound to this site.
 */
package cn.garmevio.video.film.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.video.film.mediaEdit.FilmMediaEditPage;

public class FilmMediaEditSite extends BaseSite
{
    public FilmMediaEditSite()
    {
        super(83);
    }

    @Override
    public KeyHandlingPage createPage(Context context)
    {
        return new FilmMediaEditPage(context, this);
    }
}
