/*
 * Key type for the resource page map, exposing a type string and an integer value.
 */
package com.elnenor.videologlibs.config;

public interface PageTypeKey {
    String getType();

    int getValue();
}
