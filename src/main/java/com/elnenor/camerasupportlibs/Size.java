package com.elnenor.camerasupportlibs;

import androidx.annotation.NonNull;

/**
 * A camera size (preview or picture) in pixels. Ordered by area, then by width, so a sorted
 * list runs from the smallest size to the largest.
 */
public class Size implements Comparable<Size> {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int compareTo(@NonNull Size other) {
        long area = (long) width * height;
        long otherArea = (long) other.width * other.height;
        if (area != otherArea) {
            return area < otherArea ? -1 : 1;
        }
        return Integer.compare(width, other.width);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size)) {
            return false;
        }
        Size other = (Size) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @NonNull
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
