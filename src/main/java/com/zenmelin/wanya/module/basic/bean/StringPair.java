/*
 * Immutable pair of two strings, built through the constructor or through of; it has no equals or
 * hashCode of its own, so pairs compare by identity.
 */
package com.zenmelin.wanya.module.basic.bean;

public class StringPair {

    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public static StringPair of(String first, String second) {
        return new StringPair(first, second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
