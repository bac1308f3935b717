/*
 * Album picking step of the film flow: it shows a FilmSelectedPage, goes back to the previous site
 * with the given params, or forwards them to FilmMediaEditSite. The video-edit and media-edit
 * paths first merge in the params this site holds.
 */
package cn.garmevio.video.film.site;

import android.content.Context;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.film.album.FilmSelectedPage;
import cn.garmevio.video.site.AlbumListSite;

import java.util.HashMap;

public class AlbumSite extends AlbumListSite
{
    public AlbumSite(){super(82);}

    @Override
    public KeyHandlingPage createPage(Context context)
    {
        return new FilmSelectedPage(context, this);
    }

    @Override
    public void openAlbumPage(Context context, HashMap<String, Object> params)
    {
        SiteLauncher.back(context, params, 0);
    }

    @Override
    public void openAlbumDefault(Context context)
    {
        openAlbumPage(context,null);
    }

    @Override
    public void openVideoEdit(Context context, HashMap<String, Object> params)
    {
        // Entries from this.params replace any same-named keys in the caller's map, because putAll
        // overwrites existing mappings. The caller's map is changed in place.
        if(this.params != null)
        {
            params.putAll(this.params);
        }
        SiteLauncher.back(context, params, 0);
    }

    public void startMediaEdit(Context context, HashMap<String, Object> in_params)
    {
        if(this.params != null)
        {
            in_params.putAll(this.params);
        }
        SiteLauncher.open(context, FilmMediaEditSite.class, in_params, 0);
    }
}
