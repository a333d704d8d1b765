package com.obvofen.stek.model;

/**
 * A spinner entry: the shown text and the id it stands for.
 */
public class CourseWithId {
    public String string;
    public Object tag;

    public CourseWithId(String string, Object tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
