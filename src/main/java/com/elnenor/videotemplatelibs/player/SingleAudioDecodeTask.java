/*
 * Audio decode task bound to a fixed index, which it uses to pick its player out of a PlayerPool.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Looper;

import com.elnenor.videotemplatelibs.player.contract.PlayerPool;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.PlaybackChannels;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;

/**
 * 多音频解码任务
 *
 */
public class SingleAudioDecodeTask extends AudioDecodeTask {
  private final int index;

  SingleAudioDecodeTask(int index,Looper defaultActor,
                        AVPluginPlayer player, MediaController controller, DecodeListener listener) {
    super(defaultActor,player, controller, listener);
    this.index=index;
  }

  @Override
  protected PlayerControl getDecoder() {
    // Returns the pool's player at index when the audio player is a PlayerPool. Otherwise it
    // returns the single audio player whatever the index, or null when there is no controller.
    PlaybackChannels controller = getPlayerController();
    if (controller != null) {
        boolean isPool=controller.getAudioPlayer() instanceof PlayerPool;
        PlayerControl player=controller.getAudioPlayer();
      return isPool?((PlayerPool) player).getPlayer(index):player;
    }
    return null;
  }

  public int getIndex() {
    return index;
  }

}
