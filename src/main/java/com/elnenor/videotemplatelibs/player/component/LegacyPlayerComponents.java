/*
 * Deprecated subclass that adds nothing and behaves exactly like PlayerComponents.
 */
package com.elnenor.videotemplatelibs.player.component;

@Deprecated
public class LegacyPlayerComponents extends PlayerComponents {
}
