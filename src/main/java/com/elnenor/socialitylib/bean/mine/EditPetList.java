/*
 * Bean for one pet entry: its numeric id, name and private flag string.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class EditPetList implements Serializable {
    public int pet_id;
    public String pet_name;
    public String is_private;
}
