/*
 * Shows a centered dialog with one item's details and acts on it in one of three modes, chosen by
 * the type passed to the constructor: buying a store item with diamonds or coins, wearing or
 * removing an item from the user's bag, or exchanging diamonds for coins. initViews fills the
 * shared views for the chosen mode and wires the quantity editor's decrease, increase and max
 * buttons, which all read and write the same numEdit text and num field. The confirm button starts
 * a Retrofit request through RxJava; on success the handler updates InventoryManager or
 * UserManager, notifies the GoodsChangeListener and dismisses. The request handles go into a
 * CompositeDisposable that onDismiss clears.
 */
package com.zenmelin.wanya.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.ValueHolder;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.ExchangeBody;
import com.zenmelin.wanya.http.body.ItemTypeBody;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.http.result.WearResult;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.audio2.SoundEffects;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.store.ui.RechargeActivity;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.TimeUtils;
import com.zenmelin.wolf.common.util.ToastUtils;

/**
 * 商品详情弹出框
 */
public class GoodsDetailDialog extends CompatDialog implements View.OnClickListener{
    /**
     * Created in initViews and cleared in onDismiss; it holds the buy, exchange and wear requests
     * and the recharge-prompt report, so clearing it drops their result handlers once the dialog
     * closes.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * 商店列表的商品详情
     */
    public static final int TYPE_SHOP_GOODS = 1;

    /**
     * 背包内的商品详情
     */
    public static final int TYPE_USER_GOODS = 2;

    /**
     * 钻石兑换金币商品的详情
     */
    public static final int TYPE_EXCHANGE_GOODS = 3;

    /**
     * 商品详情的类型
     */
    private int type = 0;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView validTime;
    private TextView goodsNum;
    private TextView goodsDetail;
    private LinearLayout goodsNumLayout;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private TextView maxButton;
    private EditText numEdit;
    private LinearLayout priceLayout;
    private TextView priceText;
    private TextView sureButton;
    private TextView cancelButton;
    /**
     * Optional callback; every call site checks it for null, so a dialog without a listener still
     * works but tells nobody about currency or wear changes.
     */
    private GoodsChangeListener listener;

    /**
     * Working copy of the quantity; each button handler re-reads numEdit before changing it, so
     * the typed text, not this field, is what the handlers start from.
     */
    private int num;
    /**
     * Largest quantity the user can pay for, set by updateMaxCount only in store mode; it stays 1
     * if the buy type is neither the diamond nor the coin id.
     */
    private int maxCount = 1;
    private GoodsResponse.Goods goodsInfo;
    /**
     * Item for TYPE_USER_GOODS; despite its name it is a bag item, not a store item.
     */
    private UserBagResponse.BagItem shopGoods;
    /**
     * Passed back unchanged to onGoodsUseChanged so the caller can refresh the matching row.
     */
    private int position;

    /**
     * Suited to TYPE_EXCHANGE_GOODS, whose content is fixed; the other two types need the
     * constructors that supply their goods object, because initViews reads it without a null
     * check.
     */
    public GoodsDetailDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Store mode: goodsInfo must be non-null, since initViews reads its name, price and buyType,
     * and updateMaxCount parses price as an integer.
     */
    public GoodsDetailDialog(Context context, int type, GoodsResponse.Goods goodsInfo) {
        super(context);
        this.type = type;
        this.goodsInfo = goodsInfo;
    }

    /**
     * Bag mode: position is only echoed back through the listener.
     */
    public GoodsDetailDialog(Context context, int type, UserBagResponse.BagItem shopGoods, int position) {
        super(context);
        this.type = type;
        this.shopGoods = shopGoods;
        this.position = position;
    }

    public void setListener(GoodsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goods_detail;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initViews(View view) {
        // Created here rather than in the constructor, which is why onDismiss has to allow for it
        // still being null.
        disposables = new io.reactivex.disposables.CompositeDisposable();

        goodsImage = findViewById(R.id.goods_img_iv);
        goodsName = findViewById(R.id.goods_name_tv);
        validTime = findViewById(R.id.valid_time_tv);
        goodsNum = findViewById(R.id.goods_num_tv);
        goodsDetail = findViewById(R.id.goods_detail_tv);
        goodsNumLayout = findViewById(R.id.goods_detail_num_ll);
        decreaseButton = findViewById(R.id.goods_num_decrease);
        increaseButton = findViewById(R.id.goods_num_increase);
        maxButton = findViewById(R.id.goods_num_max);
        numEdit = findViewById(R.id.goods_num_edit);
        // Puts the cursor after the first character of the layout's initial quantity text; that
        // text must be at least one character long, or EditText throws.
        numEdit.setSelection(1);
        priceLayout = findViewById(R.id.goods_price_ll);
        priceText = findViewById(R.id.goods_price_tv);
        sureButton = findViewById(R.id.btn_sure);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Store mode: the price line reads amount then currency, e.g. price "30" with buyType
        // "10001" shows "30钻石", while any other buyType shows 金币.
        if(type == TYPE_SHOP_GOODS){// 商店列表点击的商品详情
            goodsName.setText(goodsInfo.name);
            goodsDetail.setText(goodsInfo.description);
            ImageLoader2.with(getContext())
                    .load(goodsInfo.icon)
                    .placeholder(0)
                    .error(0)
                    .into(goodsImage);

            validTime.setText("期限：永久");
            goodsNum.setVisibility(View.GONE);

            String amount = goodsInfo.price;
            String unit = "10001".equals(goodsInfo.buyType) ? "钻石" : "金币";
            priceText.setText(amount + unit);

            sureButton.setText("购买");
            sureButton.setEnabled(true);

            // Must run after goodsInfo is set and before the buy button can be tapped, since the
            // over-limit check below compares against maxCount.
            updateMaxCount();

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trim = numEdit.getText().toString().trim();
                    // An empty or zero quantity is rejected before any balance check.
                    if (trim.isEmpty() || Integer.parseInt(trim) == 0){
                        ToastUtils.showCenter("请正确输入需要购买的数量");
                    }else{
                        // Asking for more than the balance covers opens the recharge prompt
                        // instead of sending a purchase; e.g. 25 diamonds at price 10 gives
                        // maxCount 2, so entering 3 shows the prompt.
                        if (Integer.parseInt(trim) > maxCount){
                            // 充值提示
                            String title = AppHelper.getRechargeTitle(goodsInfo.buyType);
                            String tips = AppHelper.getRechargeMessage(goodsInfo.buyType);
                            DialogHelper.showConfirmDialog(getContext(), tips, title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转充值页面
                                    RechargeActivity.start(getContext());
                                    // 上报跳转充值
                                    reportRecharge(goodsInfo.buyType, false);
                                    dialog.dismiss();
                                    // dialog.dismiss closes the confirmation and dismiss closes
                                    // this detail dialog, whose onDismiss then clears disposables.
                                    dismiss();
                                }
                            });
                            // 上报弹出充值提示
                            reportRecharge(goodsInfo.buyType, true);
                        }else{
                            buyGoods(trim);
                        }
                    }
                }
            });

        }else if(type == TYPE_USER_GOODS){// 点击的用户背包中的商品详情
            // Bag items are never bought here, so the quantity editor and price row are hidden;
            // the quantity buttons are still wired below but cannot be reached.
            goodsNumLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);

            goodsName.setText(shopGoods.name);
            goodsDetail.setText(shopGoods.description);
            // Only microphone and home_decor icons get 8-unit rounded corners; decoration and
            // other bag icons load without a transform.
            if ("microphone".equals(shopGoods.type) || "home_decor".equals(shopGoods.type)) {
                ImageLoader2.with(getContext())
                        .load(shopGoods.icon)
                        .error(0)
                        .placeholder(0)
                        .apply(new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(8)))
                        .into(goodsImage);
            } else {
                ImageLoader2.with(getContext())
                        .load(shopGoods.icon)
                        .placeholder(0)
                        .error(0)
                        .into(goodsImage);
            }

            // Sets the expiry, button label, quantity and click action by item type; it also sets
            // name and description again, repeating the two lines above.
            bindShopGoods(shopGoods);

        }else if(type == TYPE_EXCHANGE_GOODS){// 点击的兑换金币的详情
            // Exchange mode content is fixed at 1 diamond to 10 coins; the quantity entered is the
            // diamond count sent to the server.
            goodsImage.setImageResource(R.drawable.icon_jinbi);
            goodsName.setText("10金币");
            validTime.setText("期限：永久");
            goodsNum.setVisibility(View.GONE);
            priceText.setText("1钻石");
            goodsDetail.setText("游戏的基础货币，多用于功能道具的购买，每1钻石可以兑换10金币");

            sureButton.setText("兑换");
            sureButton.setEnabled(true);

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trim = numEdit.getText().toString().trim();
                    if (trim.isEmpty() || Integer.parseInt(trim) == 0){
                        ToastUtils.showCenter("请正确输入需要购买的数量");
                    }else{
                        // The diamond balance is checked locally first: zero diamonds gives the
                        // buy-diamonds toast, more than the balance gives the over-limit toast,
                        // and only a count within the balance calls exchangeCoins.
                        if (InventoryManager.getInstance().getDiamondCount() > 0){
                            if (Integer.parseInt(trim) > InventoryManager.getInstance().getDiamondCount()){
                                ToastUtils.showCenter("钻石数量已经超出所拥有的数量~");
                            }else{
                                exchangeCoins(trim);
                            }
                        }else{
                            ToastUtils.showCenter("您还没有可以兑换金币的钻石，请先购买钻石哦~");
                        }
                    }
                }
            });
        }

        // Runs in every mode and parses the initial numEdit text, so that text must be a plain
        // integer.
        num = Integer.parseInt(numEdit.getText().toString());

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = numEdit.getText().toString();
                // String.matches tests the whole text, so this clears the field only when it is
                // exactly "0"; input like "05" is left as it is.
                if (trim.matches("^0")){
                    numEdit.setText("");
                    numEdit.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = numEdit.getText().toString().trim();
                // Empty or zero is treated as 2 so the decrement below lands on 1; e.g. a blank
                // field becomes "1" after one tap.
                if (trim.isEmpty() || Integer.parseInt(trim) == 0){
                    num = 2;
                }else{
                    num = Integer.parseInt(trim);
                }

                // 1 is the floor for this button; a typed 0 never reaches this test as 0, because
                // the case above turns it into 2.
                if (num == 1 || num == 0){
                    ToastUtils.showCenter("商品数量不能够再少了哦~");
                }else{
                    num -= 1;
                    numEdit.setText(num + "");
                    // Keeps the cursor at the end of the new digits; e.g. after "10" the cursor
                    // sits at index 2.
                    numEdit.setSelection(String.valueOf(num).length());
                }
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = numEdit.getText().toString().trim();
                // Empty or zero counts as 0, so one tap yields "1".
                if (trim.isEmpty() || Integer.parseInt(trim) == 0){
                    num = 0;
                }else{
                    num = Integer.parseInt(trim);
                }

                // 999 is the cap for this button only; typed text is not capped here.
                if (num >= 999){
                    ToastUtils.showCenter("商品购买数量已达到最大限制");
                }else{
                    num += 1;
                    numEdit.setText(num + "");
                    numEdit.setSelection(String.valueOf(num).length());
                }
            }
        });

        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In store mode max is maxCount clamped to 1..999: a balance that buys nothing
                // still yields 1, and e.g. maxCount 1200 yields 999.
                if (type == TYPE_SHOP_GOODS){// 如果商店
                    if (maxCount == 0){
                        num = 1;
                    }else if (maxCount >= 999){
                        num = 999;
                    }else{
                        num = maxCount;
                    }
                }else if (type == TYPE_EXCHANGE_GOODS){// 如果兑换金币
                    // In exchange mode max is the diamond balance clamped to 1..999. In bag mode
                    // neither branch runs, so num keeps its last value and is written back
                    // unchanged.
                    if (InventoryManager.getInstance().getDiamondCount() >= 999){
                        num = 999;
                    }else{
                        int diamondCount = InventoryManager.getInstance().getDiamondCount();
                        if(diamondCount <= 0){
                            num = 1;
                        }else{
                            num = diamondCount;
                        }
                    }
                }

                numEdit.setText(num + "");
                numEdit.setSelection(String.valueOf(num).length());
            }
        });

    }

    /**
     * 上报充值之类的信息
     * @param type 类型
     * @param isBuy true 为弹出充值提示时上报，false 为跳转充值时上报
     */
    private void reportRecharge(String type, boolean isBuy){
        // Report codes: diamond prompt 2, diamond jump 4, coin prompt 1, coin jump 3; any other
        // buy type sends 0.
        int reportType = 0;

        if ("10001".equals(type)){// 钻石
            if (isBuy){
                reportType = 2;
            }else{
                reportType = 4;
            }
        }else if ("10002".equals(type)){// 金币
            if (isBuy){
                reportType = 1;
            }else{
                reportType = 3;
            }
        }

        // The result is ignored; the request is made only for its server-side effect.
        io.reactivex.disposables.Disposable disposable = RetrofitClient.api().shopRechargeReport(reportType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<Object>>() {
                    @Override
                    public void accept(ApiResponse<Object> response) throws Exception {

                    }
                });

        // The jump report must outlive the dialog, which closes right after it starts.
        if (isBuy) {
            disposables.add(disposable);
        }
    }

    /**
     * Whole units affordable: balance divided by unit price with integer division, e.g. 95 coins
     * at price 20 gives 4. A zero balance gives 0, which the buy button treats as over the limit
     * for any positive quantity.
     */
    private void updateMaxCount() {
        if ("10001".equals(goodsInfo.buyType)) {
            maxCount = InventoryManager.getInstance().getDiamondCount() / Integer.parseInt(goodsInfo.price);
        } else if ("10002".equals(goodsInfo.buyType)) {
            maxCount = InventoryManager.getInstance().getCoinCount() / Integer.parseInt(goodsInfo.price);
        }
    }

    /**
     * @param shopGoods 背包的 goods
     */
    private void bindShopGoods(UserBagResponse.BagItem shopGoods){
        // Only these three wearable types get an expiry line and a working use/remove button;
        // everything else is shown as a stack with a disabled button.
        if ("decoration".equals(shopGoods.getType()) || "microphone".equals(shopGoods.getType()) || "home_decor".equals(shopGoods.getType())){// 如果是装扮类道具
            validTime.setVisibility(View.VISIBLE);
            // "-1" marks a permanent item; any other value is parsed as epoch seconds, so it must
            // be numeric.
            if (shopGoods.expireTime.equals("-1")){// 如果永久道具
                validTime.setText("期限：永久");
            } else {
                validTime.setText("期限：" + TimeUtils.formatEpochSeconds(Long.parseLong(shopGoods.expireTime)));
            }

            if (shopGoods.inUse){
                sureButton.setText("卸下");
            }else{
                sureButton.setText("使用");
            }
            sureButton.setEnabled(true);

            sureButton.setOnClickListener(new View.OnClickListener() {
                // Reads the field on each tap: "2" removes an item that is in use, "1" wears it.
                // inUse is not updated here, because the dialog closes on success.
                @Override
                public void onClick(View v) {
                    // 使用或卸载道具
                    toggleGoodsUse(GoodsDetailDialog.this.shopGoods, GoodsDetailDialog.this.shopGoods.inUse ? "2" : "1");
                }
            });

            // Wearables are always shown as a single item, whatever their amount.
            goodsNum.setText("数量：1");
        }else{
            // Amounts above 999 show as "999+", so 1000 displays that way while 999 shows exactly.
            if (shopGoods.amount > 999){
                goodsNum.setText("数量：999+");
            }else{
                goodsNum.setText("数量：" + shopGoods.amount);
            }
            validTime.setText("期限：永久");
            sureButton.setText("不可使用");
            sureButton.setEnabled(false);
        }

        goodsDetail.setText(shopGoods.description);
        goodsName.setText(shopGoods.name);
    }

    /**
     * 使用或者卸下道具
     * @param goodsInfo 当前使用或卸载的道具
     */
    private void toggleGoodsUse(UserBagResponse.BagItem goodsInfo, String toggleAction) {
            // The request body and the success handling read the shopGoods field, while the
            // goodsInfo parameter is used only for the decoration type check; the call site passes
            // that same field.
            io.reactivex.disposables.Disposable disposable = RetrofitClient.api()
                    .useGoods(ItemTypeBody.create(shopGoods.itemId, toggleAction))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<ApiResponse<WearResult>>() {
                        @Override
                        public void accept(ApiResponse<WearResult> result) throws Exception {
                            // Only code 0 counts as success; any other code shows the server
                            // message and leaves the dialog open.
                            if (result.code == 0) {
                                if (toggleAction.equals("1")) {// 使用
                                    ToastUtils.showCenterAt(null, "穿戴成功");
                                    // Only decoration items change the user's headwear: wearing
                                    // sets it to the icon URL, and removing sets it to an empty
                                    // string.
                                    if ("decoration".equals(goodsInfo.getType())) {
                                        // 更新本地用户的头饰
                                        updateHeadwear(shopGoods.icon);
                                    }
                                    if (listener != null) {
                                        listener.onGoodsUseChanged(position, shopGoods.getType(), true);
                                    }
                                    // Records the selection state by metaId and type after the
                                    // listener has been told.
                                    AppHelper.setSelected(shopGoods.metaId, shopGoods.type, true);
                                }else{// 卸下
                                    ToastUtils.showCenterAt(null, "卸下成功");
                                    if ("decoration".equals(goodsInfo.getType())) {
                                        // 更新装饰的道具
                                        updateHeadwear("");
                                    }
                                    if (listener != null) {
                                        listener.onGoodsUseChanged(position, shopGoods.getType(), false);
                                    }
                                    AppHelper.setSelected(shopGoods.metaId, shopGoods.type, false);
                                }

                                // Dismissing also runs onDismiss, which clears disposables,
                                // including this already finished request.
                                dismiss();
                            } else {
                                ToastUtils.showCenterAt(null, result.msg);
                            }
                        }
                    });
            disposables.add(disposable);
    }

    /**
     * Writes the headwear into the cached user, stores the user back, then posts the URL in a
     * ValueHolder on the default EventBus for any subscriber.
     */
    private void updateHeadwear(String up_url) {
        User user = UserManager.getInstance().getUser();
        user.headwear = up_url;
        UserManager.getInstance().setUser(user);
        ValueHolder holder = new ValueHolder();
        holder.setValue(up_url);
        org.greenrobot.eventbus.EventBus.getDefault().post(holder);
    }

    /**
     * 购买道具
     * @param input 道具数量
     */
    private void buyGoods(String input) {
            // Sends the quantity as the typed string, the unit price as an int and the buy type;
            // the first argument is passed as null.
            io.reactivex.disposables.Disposable disp = RetrofitClient.api().buyGoodsV2(ExchangeBody.create(null, goodsInfo.goodsId, input, Integer.parseInt(goodsInfo.price), goodsInfo.buyType))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<ApiResponse<LootResult.LootData>>() {
                        @Override
                        public void accept(ApiResponse<LootResult.LootData> response) throws Exception {
                            // A success response without loot entries is still shown as a failure.
                            if (response.isSuccess()) {
                                if (response.data.loot != null && response.data.loot.size() > 0) {
                                    // When applyUpdates reports a currency change, both the
                                    // diamond and coin totals are sent to the listener, read back
                                    // from UserManager's inventory after the update.
                                    boolean currencyChanged = AppHelper.applyUpdates(response.data.loot);
                                    if (currencyChanged) {
                                        // 通知 fragment 需要重新更新钻石
                                        if (listener != null){
                                            listener.onDiamondChanged(UserManager.getInstance().getInventory().getDiamondCount());
                                        }
                                        // 通知 fragment 需要重新更新金币
                                        if(listener != null){
                                            listener.onCoinChanged(UserManager.getInstance().getInventory().getCoinCount());
                                        }
                                    }

                                    // Currency entries are skipped here, having gone through
                                    // applyUpdates already; every other entry sets its item count
                                    // to afterAmount.
                                    for (Loot loot : response.data.loot){
                                        if (!loot.lootId.equals("10002") && !loot.lootId.equals("10001")){
                                            setCurrencyAmount(String.valueOf(loot.afterAmount), loot.lootId);
                                        }
                                    }

                                    // Sound, toast and dismiss happen only on a success that has
                                    // loot.
                                    MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                                    ToastUtils.showCenterAt(getContext(), "购买成功");
                                    dismiss();
                                }else{
                                    ToastUtils.showCenterAt(null, "购买失败");
                                }
                            } else {
                                ToastUtils.showCenterAt(null, response.msg);
                            }
                        }
                    });
            disposables.add(disp);
    }

    private void setCurrencyAmount(String afterAmount, String amountType) {
        // afterAmount is the final total, not a delta, so this overwrites the stored count.
        InventoryManager.getInstance().setItemCount(amountType, Integer.parseInt(afterAmount));
    }

    /**
     * 钻石兑换为金币的接口
     * @param input 钻石的数量
     */
    private void exchangeCoins(String input) {
        // input is the trimmed diamond count exactly as typed, already checked against the
        // balance.
        io.reactivex.disposables.Disposable disposable = RetrofitClient
                .api().exchangeCoin(input)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<LootResult.LootData>>() {
                    @Override
                    public void accept(ApiResponse<LootResult.LootData> response) throws Exception {
                        if (response.code == 0) {
                            if (response.data.loot != null && response.data.loot.size() > 0) {
                                // Balances are applied and sent to the listener only when the loot
                                // has at least two entries; with one entry the exchange is still
                                // shown as a success without touching local balances.
                                if (response.data.loot.size() >= 2){
                                    AppHelper.applyUpdates(response.data.loot);
                                    if (listener != null){
                                        listener.onDiamondChanged(UserManager.getInstance().getInventory().getDiamondCount());
                                        listener.onCoinChanged(UserManager.getInstance().getInventory().getCoinCount());
                                    }

                                    MusicManager.getInstance().playSound(SoundEffects.SoundIds.BOX_PLUZZ);
                                }

                                ToastUtils.showCenterAt(getContext(), "兑换成功");
                                dismiss();
                            }else{
                                ToastUtils.showCenterAt(null, "兑换失败");
                            }
                        } else {
                            ToastUtils.showCenterAt(null, response.msg);
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void initData() {
        // Tapping outside or pressing back closes the dialog, which also runs onDismiss and its
        // cleanup.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        //设置window布局属性
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        // Width is 80% of screen width, truncated: a 1080-pixel-wide screen gives 864.
        int w = (int) (DensityUtil.getScreenWidth(getContext()) * 0.80f);
        lp.width = w;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null is possible if the dialog is dismissed before initViews has run. Every request
        // started here, except the recharge-jump report, adds its handle to disposables.
        if (disposables != null){
            disposables.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view that has this dialog as its click listener closes it.
        dismiss();
    }

    /**
     * Its callbacks get the final balances after a purchase or exchange, and the bag position,
     * type and new in-use state after a wear change.
     */
    public interface GoodsChangeListener{

        /**
         * 钻石变化
         * @param value 钻石的最终值
         */
        void onDiamondChanged(int value);

        /**
         * 金币变化
         * @param value 金币的最终值
         */
        void onCoinChanged(int value);

        /**
         * 商品使用发生变化
         */
        void onGoodsUseChanged(int position, String type, boolean use);

    }
}
