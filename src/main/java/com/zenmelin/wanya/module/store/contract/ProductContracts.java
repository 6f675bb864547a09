package com.zenmelin.wanya.module.store.contract;

import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.BaseView;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.ShopResult;

import java.util.List;

/**
 * Contract of the store pages (StoreFragment, DecorationFragment, DiamondFragment). The role names
 * are swapped: ProductView is the presenter (StorePresenter), ProductCallback the page and
 * ProductPresenter the model (StoreModel).
 */
public interface ProductContracts {

    interface ProductView extends Presenter {

        /**
         * 加载某一类型的商品
         * @param type 商品类型, "item" 或 "pack"
         */
        void loadGoods(String type);

        /**
         * 加载钻石充值列表
         */
        void loadDiamondProducts();

        void hideLoading();

        /**
         * 加载头饰、家居装饰和麦位装饰三个列表
         */
        void loadDecorations();
    }

    interface ProductCallback extends BaseView {

        void showProducts(List<GoodsResponse.Goods> products);

        void showDiamondProducts(List<DiamondListResponse.Products> products);

        /**
         * 头饰列表
         */
        void showHeadDecorations(ShopResult.ShopGoodsList shopGoods);

        /**
         * 家居装饰列表
         */
        void showHomeDecorations(ShopResult.ShopGoodsList shopGoods);

        /**
         * 麦位装饰列表
         */
        void showMicrophoneDecorations(ShopResult.ShopGoodsList shopGoods);
    }

    interface ProductPresenter extends BaseModel {
    }
}
