/*
 * Holds five column names in fixed order, with LV at index 0 and PERSON last.
 */
package com.nordemex.srpg.scheme;

public interface MPersonLvSchema {
    public static final String[] COLUM_LIST = {
        "LV",
        "COST_COIN",
        "COST_JEM",
        "NEED_POPULATION",
        "PERSON",
    };
}
