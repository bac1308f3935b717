// Stand-in for the maker's native AV engine (com.elnenor.media): switches between sounds.
package com.elnenor.media;

public class SoundSwitcherV2
{
}
