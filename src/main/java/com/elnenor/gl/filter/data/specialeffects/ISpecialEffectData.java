package com.elnenor.gl.filter.data.specialeffects;

import java.io.Serializable;

/**
 * The special effect data that a filter may carry besides its layers.
 */
public interface ISpecialEffectData extends Serializable {
}
