/*
 * Theme data contract: theme id, unlock type and related identifiers.
 */
package com.elnenor.videologlibs.resource.data;

public interface IThemeRes extends IData {

    int getThemeId();

    String getUnlockType();

    String getGoodInfoId();

    int getThemeTjId();

}
