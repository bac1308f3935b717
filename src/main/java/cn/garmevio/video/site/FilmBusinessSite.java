package cn.garmevio.video.site;

/**
 * The film edit site a business recording from the community opens (CommunityBusinessSite puts
 * BUSINESS and from_community in its params): the community film site, sharing to the community.
 */
public class FilmBusinessSite extends FilmCommunitySite
{
}
