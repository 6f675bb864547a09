package com.zenmelin.wanya.module.store;

/**
 * Implemented by the screens hosting the store pages. The pages report the new balances through it
 * so the host's currency bar follows them.
 */
public interface StoreListener {

    /**
     * @param diamonds 钻石的最终值
     */
    void onIndexChanged(int diamonds);

    /**
     * @param coins 金币的最终值
     */
    void onCountChanged(int coins);

    /**
     * @param active whether the chosen diamond pack is a first-recharge pack
     */
    void onToggled(boolean active);
}
