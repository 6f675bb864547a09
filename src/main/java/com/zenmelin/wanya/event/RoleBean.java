package com.zenmelin.wanya.event;

/**
 * A newer app version was found; the new-version dots are refreshed.
 */
public class RoleBean {
}
