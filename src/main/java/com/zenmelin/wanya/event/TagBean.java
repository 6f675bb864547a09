package com.zenmelin.wanya.event;

/**
 * Posted by HomeFragment on start and by the home presenter when a tap finds the needed
 * permissions missing.
 */
public class TagBean {
}
