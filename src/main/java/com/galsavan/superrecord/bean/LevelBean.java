package com.galsavan.superrecord.bean;

/** One level of the level table (v4/level_config): the exp a user needs to reach it. */
public class LevelBean {
    private int level;
    private int exp;

    public int getLevel() {
        return level;
    }

    public int getExp() {
        return exp;
    }
}
