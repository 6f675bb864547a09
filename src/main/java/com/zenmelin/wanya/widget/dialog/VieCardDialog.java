/*
 * Offers the player a choice between two cards, each identified by an item id from a
 * Room.SRobIdentity message, and either uses an owned card or buys one and then uses it. initData
 * asks the presenter for the price of items 11003 and 11004, starts a countdown and draws both
 * cards via refreshCards. A click on a card goes through onClick: if the inventory holds that
 * card, the presenter's useItem is called and both click listeners are removed; otherwise buyCard
 * exchanges diamonds for it over Retrofit. When the purchase succeeds, the inventory is updated,
 * the cards are redrawn and the click is replayed. Purchase subscriptions live in a
 * CompositeDisposable that dismiss clears.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ExchangeBody;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;
import com.zenmelin.wanya.module.game.wolf.mvp.presenter.GamePresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.Locale;

public class VieCardDialog extends CompatDialog implements View.OnClickListener {

    /**
     * Supplies the price lookups and the useItem call; onClick checks it for null before use.
     */
    private final GamePresenterImpl cardController;
    private final int position;
    /**
     * Must hold exactly two items for the dialog to stay open; item 0 belongs to the first click
     * area and item 1 to the second.
     */
    private final Room.SRobIdentity robIdentity;
    private TextView timeText;

    private ImageView image01View;
    private TextView text01View;
    private TextView text02View;
    private ImageView image02View;
    private TextView remainView;

    private TextView freeWolfCardPriceView;
    private TextView priesthoodCardPriceView;
    private View click01View;
    private View click02View;

    /**
     * Both stay null until setFreeCardPrice or setPriesthoodCardPrice is called, and the code then
     * falls back to fixed prices of 80 and 150.
     */
    private GoodsResult.GoodsSummary freeCardPrice;
    private GoodsResult.GoodsSummary priesthoodCardPrice;

    /**
     * Holds every purchase request so that dismiss can drop any response still pending.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;

    public VieCardDialog(Context context, GamePresenterImpl cardController, int position, Room.SRobIdentity robIdentity) {
        super(context);
        this.cardController = cardController;
        this.position = position;
        this.robIdentity = robIdentity;
        subscriptions = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.layout("dialog_vie_card");
    }

    @Override
    protected void initViews(View viewContainer) {
        timeText = (TextView) viewContainer.findViewById(ResourceHelper.id("timeView"));
        image01View = (ImageView) viewContainer.findViewById(ResourceHelper.id("image01"));
        image02View = (ImageView) viewContainer.findViewById(ResourceHelper.id("image02"));
        text01View = (TextView) viewContainer.findViewById(ResourceHelper.id("text01"));
        text02View = (TextView) viewContainer.findViewById(ResourceHelper.id("text02"));
        remainView = (TextView) viewContainer.findViewById(ResourceHelper.id("remainView"));
        freeWolfCardPriceView = (TextView) viewContainer.findViewById(ResourceHelper.id("free_wolf_card_price"));
        priesthoodCardPriceView = (TextView) viewContainer.findViewById(ResourceHelper.id("priesthood_card_price"));
        click01View = viewContainer.findViewById(ResourceHelper.id("click01"));
        click01View.setOnClickListener(this);
        click02View = viewContainer.findViewById(ResourceHelper.id("click02"));
        click02View.setOnClickListener(this);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Stretches the window to the full screen width after the base style has been applied.
        attributes.width = DensityUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
    }

    @Override
    protected void initData() {
        cardController.loadGoodsInfo("11003");
        cardController.loadGoodsInfo("11004");
        // The position given to the constructor is used directly as the countdown length.
        startCountDown(position);
        setCancelable(false);
        // The first draw always uses the images for openEye == false.
        refreshCards(false);
    }

    /**
     * @param openEye 为 true 时使用另一组卡片图片
     */
    public void refreshCards(boolean openEye){
        // Any item count other than two closes the dialog at once, because the layout has exactly
        // two card slots.
        if (robIdentity.getItemsCount() != 2){
            dismiss();
        }else {
            // Skips drawing until initViews has bound the views, so it is safe to call early.
            if (image01View != null){
                Defined.Item item0 = robIdentity.getItems(0);
                image01View.setImageResource(getCardImageRes(item0.getItemId(), openEye));
                int item0Count = UserManager.getInstance().getInventory().getItemCount(item0.getItemId());
                text01View.setText(CurrencyUtil.formatBadgeCount("你拥有 %d", item0Count));
                // Stores the item on the click area so that onClick can read back the item to use.
                click01View.setTag(item0);

                Defined.Item item1 = robIdentity.getItems(1);
                image02View.setImageResource(getCardImageRes(item1.getItemId(), openEye));
                int item1Count = UserManager.getInstance().getInventory().getItemCount(item1.getItemId());
                text02View.setText(CurrencyUtil.formatBadgeCount("你拥有 %d", item1Count));
                click02View.setTag(item1);
            }
        }
    }

    /**
     * 根据物品 id 获取卡片图片
     * @param itemId itemId
     * @param openEye 是否使用另一组图片
     * @return 资源id，未知物品返回 0
     */
    private int getCardImageRes(String itemId, boolean openEye){
        // Maps the two known item ids to one of four drawables: 11003 gives ka_01, or ka_02 when
        // openEye is set, and 11004 gives ka_03, or ka_04 when openEye is set.
        if (openEye){
            if ("11003".equals(itemId)){
                return ResourceHelper.drawable("ui_picture_ka_02");
            }else if ("11004".equals(itemId)){
                return ResourceHelper.drawable("ui_picture_ka_04");
            }
        }else {
            if ("11003".equals(itemId)){
                return ResourceHelper.drawable("ui_picture_ka_01");
            }else if ("11004".equals(itemId)){
                return ResourceHelper.drawable("ui_picture_ka_03");
            }
        }
        // Unknown item ids fall through to 0, which the callers pass straight to setImageResource.
        return 0;
    }

    @Override
    protected void onCountTick(int leftSeconds) {
        super.onCountTick(leftSeconds);
        if (timeText != null){
            // Shows the remaining seconds, for example "5s 后关闭" when 5 are left.
            timeText.setText(String.format(Locale.getDefault(), "%ds 后关闭", leftSeconds));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // The game info is read once per click and is needed only for the use branch; a missing
        // room or a seat number that is not positive skips useItem.
        Room.SRoomInfo info = WolfGameInfoManager.getInstance().getGameInfo();
        // Any view other than click01 is treated as the second card.
        if (v.getId() == ResourceHelper.id("click01")){
            // Owning at least one of the card means it is used; otherwise the click turns into a
            // purchase attempt.
            if (UserManager.getInstance().getInventory().getItemCount(robIdentity.getItems(0).getItemId()) > 0){
                final Defined.Item item = (Defined.Item) click01View.getTag();
                if (item != null && cardController != null && info != null && info.getYourNumber() > 0){
                    cardController.useItem(info, info.getYourNumber(), item.getItemId());
                }
                // Both listeners are removed, so the player can use at most one card per dialog.
                click01View.setOnClickListener(null);
                click02View.setOnClickListener(null);
            }else {
                // The diamond balance is checked against the online price or against 80; for
                // example, 100 diamonds with no price loaded passes this check, but the same 100
                // fails the second card's check against 150.
                if (UserManager.getInstance().getInventory().getDiamondCount() >= (freeCardPrice == null ? 80 : freeCardPrice.price)){
                    buyCard(1, "11003", freeCardPrice);
                }else {
                    ToastUtils.showCenter("金币不足，请先到商城充值或者兑换");
                }
            }
        }else {
            // Mirrors the first card's branch, using item 1, click02 and the second card's price.
            if (UserManager.getInstance().getInventory().getItemCount(robIdentity.getItems(1).getItemId()) > 0){
                final Defined.Item item = (Defined.Item) click02View.getTag();
                if (item != null && cardController != null && info != null && info.getYourNumber() > 0){
                    cardController.useItem(info, info.getYourNumber(), item.getItemId());
                }
                click02View.setOnClickListener(null);
                click01View.setOnClickListener(null);
            }else {
                if (UserManager.getInstance().getInventory().getDiamondCount() >= (priesthoodCardPrice == null ? 150 : priesthoodCardPrice.price)){
                    buyCard(2, "11004", priesthoodCardPrice);
                }else {
                    ToastUtils.showCenter("金币不足，请先到商城充值或者兑换");
                }
            }
        }
    }

    /**
     * 购买卡片
     * @param index 卡片index
     * @param itemId 卡片itemId
     * @param priceOnline 卡片价格
     */
    private void buyCard(final int index, String itemId, GoodsResult.GoodsSummary priceOnline){
        ExchangeBody body;
        // When no online price is known, a fixed amount of 80 or 150 is sent according to the
        // index, with buy type "10002"; otherwise the server's price and buy type are used.
        if (priceOnline == null){
            if (index == 1){
                body = ExchangeBody.create(null, itemId, "1", 80, "10002");
            }else {
                body = ExchangeBody.create(null, itemId, "1", 150, "10002");
            }
        }else {
            body  = ExchangeBody.create(null, itemId, "1", priceOnline.price, priceOnline.buyType);
        }
        // The request runs on the IO scheduler and its result is handled on the main thread,
        // because the handler touches views.
        io.reactivex.disposables.Disposable disposable = RetrofitClient.api().buyGoodsV2(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<LootResult.LootData>>() {
                    @Override
                    public void accept(ApiResponse<LootResult.LootData> lootDataApiResponse) throws Exception {
                        if (lootDataApiResponse.isSuccess()) {
                            // Success with an empty or missing loot list is still reported as a
                            // failed purchase.
                            if (lootDataApiResponse.data.loot != null && lootDataApiResponse.data.loot.size() > 0) {
                                // All loot entries are applied first; the loop below then also
                                // writes each non-10001 and non-10002 loot amount into the
                                // inventory.
                                AppHelper.applyUpdates(lootDataApiResponse.data.loot);
                                for (Loot loot : lootDataApiResponse.data.loot) {
                                    if (!(loot.lootId.equals("10002") || loot.lootId.equals("10001"))) {
                                        // afterAmount is the count after the purchase, so it
                                        // replaces the stored count rather than adding to it.
                                        addLocalItem(String.valueOf(loot.afterAmount), loot.lootId);
                                    }
                                }
                                MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                                // Redraws the counts and replays the click on the bought card;
                                // onClick then takes the use branch if the inventory now reports
                                // the card as owned.
                                refreshCards(false);
                                if (index == 1){
                                    click01View.performClick();
                                }else {
                                    click02View.performClick();
                                }
                            } else {
                                ToastUtils.showCenterAt(null, "购买失败");
                            }
                        } else {
                            ToastUtils.showCenterAt(null, lootDataApiResponse.msg);
                        }
                    }
                });
        // Registering the request here lets dismiss cancel its delivery if the dialog closes
        // first.
        subscriptions.add(disposable);
    }

    /**
     * 本地更新物品数量
     */
    private void addLocalItem(String count, String itemId) {
        // Sets an absolute count; a count string that is not an integer makes parseInt throw.
        InventoryManager.getInstance().setItemCount(itemId, Integer.parseInt(count));
    }

    /**
     * Writes into a view that initViews binds, so this must be called only after the dialog's
     * views exist.
     */
    public void setFreeCardPrice(GoodsResult.GoodsSummary price) {
        freeWolfCardPriceView.setText(String.valueOf(price.price));
        freeCardPrice = price;
    }

    public void setPriesthoodCardPrice(GoodsResult.GoodsSummary price) {
        priesthoodCardPriceView.setText(String.valueOf(price.price));
        this.priesthoodCardPrice = price;
    }

    @Override
    public void dismiss() {
        // Clearing after the base dismiss disposes pending purchases, so their callbacks never run
        // on the closed dialog.
        super.dismiss();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
