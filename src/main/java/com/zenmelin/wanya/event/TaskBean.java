package com.zenmelin.wanya.event;

/**
 * A backpack item was put into or out of use; BackpackActivity refreshes its pages.
 */
public class TaskBean {
}
