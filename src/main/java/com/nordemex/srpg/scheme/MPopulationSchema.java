/*
 * Holds seven column names in fixed order; after POPULATION_ID and POPULATION come five REWARD_
 * names at indices 2 to 6.
 */
package com.nordemex.srpg.scheme;

public interface MPopulationSchema {
    public static final String[] COLUM_LIST = {
        "POPULATION_ID",
        "POPULATION",
        "REWARD_COIN",
        "REWARD_FP",
        "REWARD_JEM",
        "REWARD_UNIT_ID",
        "REWARD_ITEM_ID",
    };
}
