package com.zenmelin.wanya.event;

/**
 * The relation with a user changed: name is the user id and count the new relation.
 */
public class NameCountPair {

    public String name;
    public int count;

    public NameCountPair(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
