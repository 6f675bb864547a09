package com.zenmelin.wanya.event;

/**
 * The stored chat record of a user changed; name is the user id. Nothing posts it.
 */
public class NameBean {

    public String name;
}
