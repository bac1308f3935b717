/*
 * Same save behaviour as CommunitySaveSite, under a class of its own.
 */
package cn.garmevio.beautify.site;

public class CommunityOpacitySaveSite extends CommunitySaveSite {
}
