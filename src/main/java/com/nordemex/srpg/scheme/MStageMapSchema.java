/*
 * Holds five column names in fixed order, STAGE_MAP_ID first and MAP_KBN last.
 */
package com.nordemex.srpg.scheme;

public interface MStageMapSchema {
    public static final String[] COLUM_LIST = {
        "STAGE_MAP_ID",
        "PATTERN_ID",
        "POS_X",
        "POS_Y",
        "MAP_KBN",
    };
}
