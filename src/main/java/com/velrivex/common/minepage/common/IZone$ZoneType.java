package com.velrivex.common.minepage.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于如何展示zone
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IZone$ZoneType {
}
