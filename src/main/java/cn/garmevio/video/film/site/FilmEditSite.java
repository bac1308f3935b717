/*
 * Film editing step: it builds a FilmEditPage and, when asked, opens the album site or the
 * media-edit site for a result, passing the caller's params on unchanged.
 */
package cn.garmevio.video.film.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.film.filmEdit.FilmEditPage;

import java.util.HashMap;

public class FilmEditSite extends BaseSite
{
    public FilmEditSite(){super(81);}

    @Override
    public KeyHandlingPage createPage(Context context)
    {
        return new FilmEditPage(context, this);
    }

    /**
     * AlbumSite answers this request through SiteLauncher.back, from either openAlbumPage or
     * openVideoEdit.
     */
    public void startAlbum(Context context, HashMap<String, Object> params)
    {
        SiteLauncher.openForResult(context, AlbumSite.class, params, 0);
    }

    public void startMediaEdit(Context context, HashMap<String, Object> params)
    {
        SiteLauncher.openForResult(context, FilmMediaEditSite.class, params, 0);
    }
}
