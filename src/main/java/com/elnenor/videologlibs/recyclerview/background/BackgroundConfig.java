package com.elnenor.videologlibs.recyclerview.background;

import cn.garmevio.recycleview.ItemConfig;

/**
 * The item config of the background list's cells (the original cell takes it).
 */
public class BackgroundConfig extends ItemConfig
{
}
