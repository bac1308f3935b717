/*
 * Bean pairing an intended use's id with its display text.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class IntentUse implements Serializable {
    public String intended_use_id;
    public String intended_use;
}
