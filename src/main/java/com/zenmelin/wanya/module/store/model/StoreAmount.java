package com.zenmelin.wanya.module.store.model;

/**
 * One entry of assets/missionrefresh.json, the price table of the daily task refresh. Kept in
 * StoreCache; nothing reads its fields yet.
 */
public class StoreAmount {
}
