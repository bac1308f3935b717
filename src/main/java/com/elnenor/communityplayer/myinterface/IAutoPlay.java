package com.elnenor.communityplayer.myinterface;

/**
 * A page whose videos play by themselves as they come into view.
 */
public interface IAutoPlay {
}
