/*
 * Callbacks for delivering loaded product lists and coin-exchange outcomes, plus the presenter
 * actions that trigger them.
 */
package com.zenmelin.wanya.module.recharge;

import java.util.List;

public interface RechargeContract {
    interface DataCallback {
        void onDataLoaded(List<Object> data);
    }

    interface ExchangeCallback {
        void onExchanged(boolean result, String tips);
    }

    interface Presenter {
        void load();

        void exchange(int coinAmount);
    }
}
