/*
 * Plain data holder for a group, exposing its items as a public list.
 */
package com.velrivex.common.smiley.model;

import java.util.List;

public class SmileyGroup {
    public List<SmileyItem> items;
}
