/*
 * Bottom-anchored dialog that shows one item taken from its arguments, lets the user pick a
 * quantity and hands the purchase to a GoodsBuyPresenter. initCloseButton reads the arguments and
 * binds every view. initData then sets the title from the goods id, and populateGoods fills the
 * item panel and wires the buttons. The quantity is kept both in the quantity field and in the
 * goodsNum text, and each click re-reads the text before changing it. maxCount, derived from the
 * current diamond or coin balance, caps the increase and max buttons and turns the buy button into
 * a recharge prompt when it is zero.
 */
package com.zenmelin.wanya.module.game.basic;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelin.wanya.event.ReportBean;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.module.recharge.EasyRechargeDialogV2;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买道具弹窗
 */

public class BuyGoodsDialog extends AnimatedDialogFragment implements BuyGoodsContract.BuyGoodsView {

    /**商品图片展示**/
    private ImageView goodsImage;
    /**商品详情**/
    private TextView goodsTips;
    /**商品单价**/
    private TextView goodsPrice;
    /**商品数量**/
    private TextView goodsNum;
    /**减掉按钮**/
    private ImageView decreaseButton;
    /**加上按钮**/
    private ImageView increaseButton;
    /**最大数量按钮**/
    private ImageView maxButton;
    /**道具名称**/
    private TextView goodsName;
    /**总价格**/
    private TextView totalPrice;
    /**购买按钮**/
    private TextView buyButton;
    /**数量**/
    private int quantity;
    /**商品信息布局区域**/
    private RelativeLayout goodsInfoLayout;
    /**商品数量调节布局**/
    private LinearLayout detailNumLayout;
    /**商品购买数量和价格布局区域**/
    private LinearLayout buyLayout;
    /**标题文本**/
    private TextView titleText;
    /**商品id**/
    private String goodsId;
    /**购买最大数量**/
    private int maxCount = 1;
    /**
     * Deserialized from the arguments. When it is null, populateGoods returns early and no button
     * gets a listener.
     */
    private GoodsResult.GoodsSummary goodsInfo;
    /**
     * Created in initCloseButton and detached in onDestroyView.
     */
    private BuyGoodsContract.BuyGoodsPresenter presenter;
    /**
     * Visible only when the diamond balance cannot cover a single unit; updateMaxCount toggles it.
     */
    private TextView tipText;

    @Override
    protected String getPageName() {
        return BuyGoodsDialog.class.getSimpleName();
    }

    /**
     * View lookup happens in initCloseButton, so this hook has nothing to do.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Besides the base close button, this stores the goods id and summary from the arguments,
     * creates the presenter and finds every view by resource name. populateGoods and the click
     * handlers dereference these fields, so they must be bound before those run.
     */
    @Override
    protected void initCloseButton(View rootView) {
        super.initCloseButton(rootView);
        if (getArguments() != null) {
            goodsId = getArguments().getString("goodsId");
            goodsInfo = (GoodsResult.GoodsSummary) getArguments().getSerializable("goodsInfo");
        }
        presenter = new GoodsBuyPresenter(this);
        titleText = (TextView) rootView.findViewById(
                ResourceHelper.getId("title_tv"));
        goodsImage = (ImageView) rootView.findViewById(
                ResourceHelper.getId("goods_img_iv"));
        goodsName = (TextView) rootView.findViewById(
                ResourceHelper.getId("goods_name_tv"));
        goodsPrice = (TextView) rootView.findViewById(
                ResourceHelper.getId("goods_price_tv"));
        goodsTips = (TextView) rootView.findViewById(
                ResourceHelper.getId("goods_tips_tv"));
        tipText = (TextView) rootView.findViewById(
                ResourceHelper.getId("tipView"));
        goodsNum = (TextView) rootView.findViewById(
                ResourceHelper.getId("goods_num_tv"));
        decreaseButton = (ImageView) rootView.findViewById(
                ResourceHelper.getId("goods_num_decrease"));
        increaseButton = (ImageView) rootView.findViewById(
                ResourceHelper.getId("goods_num_increase"));
        maxButton = (ImageView) rootView.findViewById(
                ResourceHelper.getId("goods_num_max"));
        totalPrice = (TextView) rootView.findViewById(
                ResourceHelper.getId("total_price_tv"));
        buyButton = (TextView) rootView.findViewById(
                ResourceHelper.getId("buy_goods_btn"));
        goodsInfoLayout = (RelativeLayout) rootView.findViewById(
                ResourceHelper.getId("goods_info_rl"));
        detailNumLayout = (LinearLayout) rootView.findViewById(
                ResourceHelper.getId("goods_detail_num_ll"));
        buyLayout = (LinearLayout) rootView.findViewById(
                ResourceHelper.getId("buy_ll"));
    }

    /**
     * The total is quantity times unit price, for example 3 × 20 = 60. Only the number changes;
     * the currency icon set in populateGoods stays beside it.
     */
    private void updateTotalPrice() {
        totalPrice.setText(String.valueOf(this.quantity * goodsInfo.price));
    }

    /**
     * Works out how many units the balance affords by integer division, for example 95 diamonds at
     * 20 each gives 4. A buyType matching neither branch keeps the previous maxCount, which starts
     * at 1.
     */
    private void updateMaxCount() {
        if ("10001".equals(goodsInfo.buyType)) {
            maxCount = InventoryManager.getInstance().getDiamondCount()/goodsInfo.price;
            if (maxCount == 0) {
                tipText.setText("钻石不足，请充值");
                tipText.setVisibility(View.VISIBLE);
            }else {
                tipText.setVisibility(View.GONE);
            }
        }else if ("10002".equals(goodsInfo.buyType)){
            // This branch hides the hint even when maxCount comes out as 0. In that case the buy
            // button still opens the recharge dialog.
            maxCount = InventoryManager.getInstance().getCoinCount() / goodsInfo.price;
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the info, quantity and buy areas together, so they are never partly visible.
     */
    private void setDetailVisible(boolean visible) {
        if (visible) {
            goodsInfoLayout.setVisibility(View.VISIBLE);
            detailNumLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.VISIBLE);

        } else {
            goodsInfoLayout.setVisibility(View.GONE);
            detailNumLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the title by goods id. An unknown id keeps whatever title the layout has, and the item
     * panel is filled either way.
     */
    @Override
    protected void initData() {
        if ("11001".equals(goodsId)) { //购买加时卡
            titleText.setText("购买加时卡");


        } else if ("11005".equals(goodsId)) {//购买换词卡
            titleText.setText("购买换词卡");
        }else if ("12010".equals(goodsId)) {//购买加时卡礼包
            titleText.setText("购买加时卡礼包");


        } else if ("12011".equals(goodsId)) {//购买换词卡礼包
            titleText.setText("购买换词卡礼包");
        }


        populateGoods();



    }

    /**
     * The total starts at one unit's price. Later clicks recompute it from the count shown in
     * goodsNum.
     */
    private void populateGoods() {
        if (goodsInfo != null) {
            ImageLoader2.with(context).load(goodsInfo.icon).into(goodsImage);
            goodsName.setText(goodsInfo.name);
            goodsPrice.setText(String.format(Locale.getDefault(),"单价：%d%s", goodsInfo.price, CurrencyUtil.currencyName(goodsInfo.buyType)));
            goodsTips.setText(goodsInfo.desc);

            totalPrice.setText(String.valueOf(this.goodsInfo.price));
            // Any buyType other than the diamond code gets the coin icon, including codes the
            // dialog does not otherwise handle.
            if ("10001".equals(goodsInfo.buyType)) {
                Drawable drawable = getContext().getResources().getDrawable(
                        ResourceHelper.getDrawableId("ui_icon_zuanshi"));
                totalPrice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = getContext().getResources().getDrawable(
                        ResourceHelper.getDrawableId("ui_icon_jinbi"));
                totalPrice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            setDetailVisible(true);
            bindListeners();
        }
    }

    private void bindListeners() {
        // maxCount is computed once, here, when the listeners are bound, and every click handler
        // below reads that stored value.
        updateMaxCount();
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed count is the source of truth. It is parsed again on each click,
                // and 1 is the lowest it may go.
                String goodsCount = goodsNum.getText().toString().trim();
                quantity = Integer.parseInt(goodsCount);
                if (quantity == 1) {
                    ToastUtils.showCenter("商品数量不能够再少了哦~");
                } else {
                    quantity = quantity - 1;
                    goodsNum.setText(quantity + "");
                    updateTotalPrice();
                }
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsCount = goodsNum.getText().toString().trim();
                quantity = Integer.parseInt(goodsCount);
                // Stops at the affordable cap or at 999, whichever is lower. For example, maxCount
                // 4 stops at 4, and maxCount 5000 stops at 999.
                if (quantity >= maxCount || quantity >= 999) {
                    ToastUtils.showCenter("商品购买数量已达到最大限制");
                } else {
                    quantity = quantity + 1; //数量增加
                    goodsNum.setText(quantity + "");
                    updateTotalPrice();
                }
            }
        });
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is affordable the count is set to 1, so the total never shows 0.
                // Examples: maxCount 0 gives 1, 1200 gives 999, and 7 gives 7.
                if (maxCount == 0) {
                    quantity = 1;
                } else if (maxCount >= 999) {
                    quantity = 999;
                } else {
                    quantity = maxCount;
                }
                goodsNum.setText(quantity + "");
                updateTotalPrice();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is affordable, the button opens the recharge dialog as a child
                // fragment instead of buying.
                if (maxCount == 0) {
                    EasyRechargeDialogV2.newInstance().show(getChildFragmentManager(), "recharge");
                } else {
                    // Sends the displayed count text rather than the quantity field.
                    String count = goodsNum.getText().toString();
                    presenter.purchaseGoods(goodsId, count, goodsInfo.price, goodsInfo.buyType);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("fragment_prop_buy");
    }

    /**
     * Packs the id and summary into the arguments that initCloseButton reads back. Because
     * putSerializable is used, the summary must be Serializable.
     */
    public static BuyGoodsDialog newInstance(String goodsId, GoodsResult.GoodsSummary goodsInfo) {
        Bundle args = new Bundle();
        BuyGoodsDialog fragment = new BuyGoodsDialog();
        args.putString("goodsId", goodsId);
        args.putSerializable("goodsInfo", goodsInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        // Both the back key and a tap outside the window dismiss the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }


    @Override
    protected boolean shouldDimBackground() {
        // The base class applies no dim; applyWindowLayout sets its own dim amount of 0.3.
        return false;
    }

    @Override
    protected AnimatorSet createExitAnimator(View panel) {
        // No panel animator is supplied. The window animation comes from the style set in
        // applyWindowLayout.
        return null;
    }

    @Override
    protected AnimatorSet createEnterAnimator(View panel) {
        return null;
    }

    @Override
    protected void applyWindowLayout() {
        // Makes the window full-width and content-height, pinned to the bottom, with a transparent
        // background.
        dialog.getWindow().
                setBackgroundDrawableResource(ResourceHelper.getColorId("colorTransparent"));
        dialog.getWindow().setDimAmount(0.3f);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = ResourceHelper.getStyleId("BottomPushAnimation");
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter before the base class tears the view down.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onPurchaseDone() {
        // Posts a ReportBean on the default EventBus before closing the dialog.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ReportBean());
        dismiss();
    }

    @Override
    protected boolean usesEventBus() {
        // Turns on EventBus use for the two subscribers below.
        return true;
    }

    /**
     * Either event type closes the dialog on the main thread, and the event's contents are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDiamondEvent(SoundBean soundBean) {
        dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateCoinEvent(TagListBean soundBean) {
        dismiss();
    }

}
