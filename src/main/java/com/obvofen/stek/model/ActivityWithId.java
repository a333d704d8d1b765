package com.obvofen.stek.model;

/**
 * A spinner entry: the shown text and the id it stands for.
 */
public class ActivityWithId {
    public String string;
    public Object tag;

    public ActivityWithId(String string, Object tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
