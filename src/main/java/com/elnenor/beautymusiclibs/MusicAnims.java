package com.elnenor.beautymusiclibs;

import cn.garmevio.interphoto2.R;

/**
 * The animations of the music list: the loading icon and the playing cover turn round.
 */
public final class MusicAnims {
    public static final int music_cover_rotate_anim = R.anim.music_cover_rotate_anim;
    public static final int music_loading_rotate_anim = R.anim.music_loading_rotate_anim;

    private MusicAnims() {
    }
}
