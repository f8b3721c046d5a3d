/*
 * Holds three column names in fixed order: LV, COST, NEED_POPULATION.
 */
package com.nordemex.srpg.scheme;

public interface MCastleLvSchema {
    public static final String[] COLUM_LIST = {
        "LV",
        "COST",
        "NEED_POPULATION",
    };
}
