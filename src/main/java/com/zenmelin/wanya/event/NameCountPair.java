package com.zenmelin.wanya.event;

/**
 * The relation with a user changed: userId is the user id and relation the new relation.
 */
public class NameCountPair {

    public String userId;
    public int relation;

    public NameCountPair(String userId, int relation) {
        this.userId = userId;
        this.relation = relation;
    }
}
