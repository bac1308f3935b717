/*
 * Empty interface with no methods; it serves only as a type tag.
 */
package com.velrivex.common.listener;

public interface MarkerInterfaceExtra {
}
