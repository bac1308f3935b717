/*
 * Bean pairing a monthly salary grade with its display name.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class Salary implements Serializable {
    public String monthly_grade;
    public String monthly_grade_name;
}
