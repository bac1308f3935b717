package com.elnenor.admasterlibs.data;

/**
 * One input field of a channel ad's gate page (an entry of its "infos").
 */
public class AdInfo
{
}
