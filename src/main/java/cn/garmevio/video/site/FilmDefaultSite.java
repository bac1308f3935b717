package cn.garmevio.video.site;

/**
 * Adds nothing, so it keeps FilmSite's id 37, page and routing.
 */
public class FilmDefaultSite extends FilmSite
{

}
