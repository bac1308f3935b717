/*
 * Inherits all behaviour from AndroidX FileProvider, unchanged, under its own class name.
 */
package com.velrivex.utils;

import androidx.core.content.FileProvider;

public class CommunityFileProvider extends FileProvider
{
}
