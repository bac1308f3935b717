/*
 * Plain data holder pairing an integer code with a text label.
 */
package com.velrivex.common.smiley.config;

public class SmileyConfig {
    public int code;
    public String label;
}
