/*
 * Plain data holder for one item's text and integer index.
 */
package com.velrivex.common.smiley.model;

import java.util.ArrayList;

public class SmileyItem {
    public String text;
    public int index;

    public SmileyItem() {
        new ArrayList<>();
    }
}
