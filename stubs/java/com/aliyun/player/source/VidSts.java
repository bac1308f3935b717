// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.source;

/** A video of the Aliyun video service, by id and temporary credentials (not played by the stand-in). */
public class VidSts {
}
