/*
 * Empty abstract base for ad resource factories such as ReflectAdFactory.
 */
package com.velrivex.common.ad;

public abstract class AdFactory {
}
