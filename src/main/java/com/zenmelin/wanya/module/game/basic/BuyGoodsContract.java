/*
 * Pairs a purchase view, told when buying finishes, with a presenter that places purchases and can
 * be detached.
 */
package com.zenmelin.wanya.module.game.basic;

public interface BuyGoodsContract {

    interface BuyGoodsView {
        void onPurchaseDone();
    }

    interface BuyGoodsPresenter {
        void purchaseGoods(String goodsId, String goodsCount, int price, String currencyType);

        void detach();
    }
}
