/*
 * Holds only one boolean field, fruit, which is false when unset.
 */
package com.elnenor.socialitylib.bean.mine;

public class SensitiveWord {
    public boolean fruit;
}
