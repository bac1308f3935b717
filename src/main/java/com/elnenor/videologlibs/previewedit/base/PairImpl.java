/*
 * Mutable two-value holder with value-based equality: equals compares both members with
 * Objects.equals, so null matches null.
 */
package com.elnenor.videologlibs.previewedit.base;

import com.elnenor.videologlibs.resource.data.IData;

import java.util.Objects;

public class PairImpl<F, S> implements IData {
    public F first;
    public S second;

    public PairImpl(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public void setPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PairImpl<?, ?>)) {
            return false;
        }
        PairImpl<?, ?> p = (PairImpl<?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so (a, b) and (b, a) hash alike; member hashes 3 and 5 give 6 either
        // way, and null counts as 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
