/*
 * Mutable record of a saved playback state: music type, list position, start duration, wave, play
 * and download state codes, and a restore time. It has plain getters and setters, a constructor
 * that starts the numeric fields at -1, and handleAdapter as an empty hook.
 */
package com.elnenor.beautymusiclibs.bean;

public class MusicRestoreState {
  private String musicType;
  private long startDuration;
  private int position;
  private int waveShowState;
  private int musicPlayState;
  private int musicDownloadState;
  private long restoreTime;


  public int getMusicDownloadState() {
    return musicDownloadState;
  }

  public void setMusicDownloadState(int musicDownloadState) {
    this.musicDownloadState = musicDownloadState;
  }

  /**
   * Every numeric field starts at -1 instead of Java's default 0, so a 0 set later can be told
   * apart from a value never set; musicType stays null.
   */
  public MusicRestoreState() {
    startDuration = -1;
    position = -1;
    waveShowState = -1;
    musicPlayState = -1;
    musicDownloadState = -1;
    restoreTime = -1;
  }

  public void setRestoreTime(long restoreTime) {
    this.restoreTime = restoreTime;
  }

  /**
   * 默认不做处理。
   *
   * @param adapter 适配器 {@link MusicAdapter}
   */
  public void handleAdapter(MusicAdapter adapter){
  }

  public void setMusicType(String musicType) {
    this.musicType = musicType;
  }

  public int getMusicPlayState() {
    return musicPlayState;
  }

  public void setMusicPlayState(int musicPlayState) {
    this.musicPlayState = musicPlayState;
  }

  public void setStartDuration(long startDuration) {
    this.startDuration = startDuration;
  }

  public String getMusicType() {
    return musicType;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public void setWaveShowState(int waveShowState) {
    this.waveShowState = waveShowState;
  }

  public long getRestoreTime() {
    return restoreTime;
  }

  public long getStartDuration() {
    return startDuration;
  }

  public int getWaveShowState() {
    return waveShowState;
  }

  /**
   * The text is labelled RestoreBean and lists every field except restoreTime.
   */
  @Override
  public String toString() {
    return "RestoreBean{" +
                "musicType='" + musicType + '\'' +
                ", startDuration=" + startDuration +
                ", position=" + position +
                ", waveShowState=" + waveShowState +
                ", musicPlayState=" + musicPlayState +
                ", musicDownloadState=" + musicDownloadState +
                '}';
  }

}
