/*
 * Walks the store flows from Main under Robolectric, reading server answers through StandIns. Each
 * test signs in, then opens the store through Main's more pop-up or the recharge screen through
 * currency_view. It acts on grid cells and the dialogs they open, then checks the request StandIns
 * recorded and the balances shown. The account starts at 50 diamonds and 1000 coins, shown as 50
 * and 1.0k. Tests that need other answers replace a response with put before or between steps.
 * Helpers find views by resource id name and build grid cells straight from the adapter.
 */
package com.zenmelin.wanya.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.store.adapter.StorePagerAdapter;
import com.zenmelin.wanya.module.store.ui.BackpackActivity;
import com.zenmelin.wanya.module.store.ui.MoreDecorationActivity;
import com.zenmelin.wanya.module.store.ui.RechargeActivity;
import com.zenmelin.wanya.module.store.ui.StoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store from Main: buying goods and decorations, the recharge prompt, the backpack, diamond
 * packs paid through the stand-ins (they stay unpaid) and the coin exchange; the balance follows
 * on every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Built fresh before each test, so responses replaced with put and requests recorded belong to
     * that test's instance.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void buyingAnItemLowersTheBalanceInTheStoreAndOnMain() throws Exception {
        Activity main = login();
        // Main shows 50 before buying; the 40 read on Main at the end shows the purchase refreshes
        // Main as well.
        assertEquals("50", text(main, "diamond_num_tv"));
        Activity store = openStore(main);
        // Page 0 of the store pager holds the goods, and its grid loads two entries.
        View items = page(store, 0);
        AdapterView<?> grid = items.findViewById(id("store_gv"));
        assertTrue(StandIns.waitFor(() -> grid.getCount() == 2, 3000));
        assertEquals("改名卡", ((TextView) cell(grid, 0).findViewById(id("goods_name_tv"))).getText().toString());

        // Clicking the first goods opens its detail at 10 diamonds. Confirming sends POST /v2/shop
        // with id g1001 paid in currency 10001, and the store count goes from 50 to 40 while coins
        // stay at 1000, shown as 1.0k.
        click(grid, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("10钻石", text(detail, "goods_price_tv"));
        StandIns.find(detail, "btn_sure").performClick();

        // Polls the store's text because the new balance shows only after the HTTP answer; the
        // toast and the closed detail are checked after that.
        assertTrue(StandIns.waitFor(() -> "40".equals(text(store, "diamond_num_tv")), 3000));
        assertEquals("购买成功", StandIns.toastText());
        assertFalse(detail.isShowing());
        ApiServer.Request buy = standIns.last("POST", "/v2/shop");
        assertTrue(buy.body, buy.body.contains("\"id\":\"g1001\"") && buy.body.contains("\"currencyID\":\"10001\""));
        assertEquals("1.0k", text(store, "coin_num_tv"));
        assertEquals("40", text(main, "diamond_num_tv"));
    }

    @Test
    public void aPurchaseTheBalanceOrTheInputDoesNotCoverIsNotSent() throws Exception {
        Activity store = openStore(login());
        // Page 1 holds one pack at a 9折 price of 100, which is the 90 diamonds the comment below
        // compares with the 50 owned.
        AdapterView<?> packs = page(store, 1).findViewById(id("store_gv"));
        assertTrue(StandIns.waitFor(() -> packs.getCount() == 1, 3000));
        View pack = cell(packs, 0);
        assertEquals("9折", ((TextView) pack.findViewById(id("goods_discount_tv"))).getText().toString());
        assertEquals("100", ((TextView) pack.findViewById(id("goods_original_price_tv"))).getText().toString());

        // 90 diamonds for the pack, 50 owned: the code's prompt, and "确定" opens the recharge screen
        click(packs, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        StandIns.find(detail, "btn_sure").performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("你的钻石不足，先买点钻石吧", text(prompt, "titleView"));
        assertEquals("买钻石", text(prompt, "desc"));
        // The shortfall prompt also posts to /v1/bi/shop with query type=2.
        assertTrue(StandIns.waitFor(() -> standIns.last("POST", "/v1/bi/shop") != null, 3000));
        assertEquals("type=2", standIns.last("POST", "/v1/bi/shop").query);
        // Confirming the prompt moves on to RechargeActivity, and the goods detail behind it is
        // closed.
        StandIns.find(prompt, "btn_sure").performClick();
        assertEquals(RechargeActivity.class, StandIns.follow(store, 500).getClass());
        assertFalse(detail.isShowing());

        // no quantity
        AdapterView<?> items = page(store, 0).findViewById(id("store_gv"));
        assertTrue(StandIns.waitFor(() -> items.getCount() == 2, 3000));
        click(items, 1);
        detail = ShadowDialog.getLatestDialog();
        ((TextView) StandIns.find(detail, "goods_num_edit")).setText("");
        StandIns.find(detail, "btn_sure").performClick();
        assertEquals("请正确输入需要购买的数量", StandIns.toastText());
        StandIns.waitFor(() -> false, 300);
        assertNull(standIns.last("POST", "/v2/shop"));

        // the server refuses: its message, the balance and the dialog stay
        standIns.put("POST_v2_shop.json", "{\"code\":1001,\"msg\":\"商品已下架\",\"data\":null,\"time\":0}");
        ((TextView) StandIns.find(detail, "goods_num_edit")).setText("1");
        // Quantity 1 now reaches the server, which answers code 1001 with its message.
        StandIns.find(detail, "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> "商品已下架".equals(StandIns.toastText()), 3000));
        assertTrue(detail.isShowing());
        // After the refusal, diamonds stay at 50 and coins at 1.0k.
        assertEquals("50", text(store, "diamond_num_tv"));
        assertEquals("1.0k", text(store, "coin_num_tv"));
    }

    @Test
    public void aDecorationIsBoughtWithTheChosenTermAndAHomeDecorWithCoins() throws Exception {
        // Set before login so the first purchase gets it: 20 of currency 10001 spent, leaving 30,
        // and decoration 3001 granted.
        standIns.put("POST_v2_shop.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"loot\":["
                + "{\"id\":\"10001\",\"type\":\"currency\",\"amount\":-20,\"afterAmount\":30},"
                + "{\"id\":\"3001\",\"type\":\"decoration\",\"amount\":1,\"afterAmount\":1900000000}]}}");
        Activity store = openStore(login());
        // Page 2 carries two grids, head decorations in store_gv and home decor in home_decor_gv,
        // each loading one entry here.
        View decorations = page(store, 2);
        AdapterView<?> heads = decorations.findViewById(id("store_gv"));
        AdapterView<?> homes = decorations.findViewById(id("home_decor_gv"));
        assertTrue(StandIns.waitFor(() -> heads.getCount() == 1 && homes.getCount() == 1, 3000));
        assertEquals("猫耳头饰", ((TextView) cell(heads, 0).findViewById(id("goods_name_tv"))).getText().toString());

        // A decoration's detail lists its purchase terms in buy_option_rv, and clicking an option
        // buys at once. The POST carries level 7, id 3001 and a cost of 20, and the store bar
        // drops from 50 to 30.
        click(heads, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        RecyclerView options = (RecyclerView) StandIns.find(detail, "buy_option_rv");
        assertEquals(2, options.getAdapter().getItemCount());
        View week = option(options, 0);
        assertEquals("7天", ((TextView) week.findViewById(id("decoration_buy_time"))).getText().toString());
        assertEquals("永久", ((TextView) option(options, 1).findViewById(id("decoration_buy_time"))).getText().toString());
        week.performClick();

        assertTrue(StandIns.waitFor(() -> "30".equals(text(store, "diamond_num_tv")), 3000));
        ApiServer.Request buy = standIns.last("POST", "/v2/shop");
        assertTrue(buy.body, buy.body.contains("\"level\":\"7\"") && buy.body.contains("\"id\":\"3001\"")
                && buy.body.contains("\"currencyAmount\":20"));
        assertEquals("购买成功", StandIns.toastText());

        // 300 coins of 1000 for the home decor
        standIns.put("POST_v2_shop.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"loot\":["
                + "{\"id\":\"10002\",\"type\":\"currency\",\"amount\":-300,\"afterAmount\":700},"
                + "{\"id\":\"3101\",\"type\":\"home_decor\",\"amount\":1,\"afterAmount\":1900000000}]}}");
        // Home decor is paid in coins: 1000 minus 300 leaves 700, while diamonds stay at 30.
        click(homes, 0);
        detail = ShadowDialog.getLatestDialog();
        options = (RecyclerView) StandIns.find(detail, "buy_option_rv");
        option(options, 0).performClick();
        assertTrue(StandIns.waitFor(() -> "700".equals(text(store, "coin_num_tv")), 3000));
        assertEquals("30", text(store, "diamond_num_tv"));
    }

    @Test
    public void moreThanSixDecorationsOpenTheFullListWhosePurchasesReachTheStoreBar() throws Exception {
        // Builds seven decoration goods, metaId 3001 to 3007, each with price string 10001:20:7.
        // The entry for i = 1 gets no leading comma and every later one does, so the JSON array
        // stays well formed.
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            goods.append(i > 1 ? "," : "").append("{\"metaId\":\"300").append(i).append("\",\"type\":\"decoration\",\"name\":\"头饰")
                    .append(i).append("\",\"desc\":\"\",\"price\":\"10001:20:7\",\"icon\":\"http://main-server.example/images/d.png\",\"expT\":\"0\"}");
        }
        standIns.put("GET_v2_shop@type=decoration.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"goods\":[" + goods + "]}}");
        standIns.put("POST_v2_shop.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"loot\":["
                + "{\"id\":\"10001\",\"type\":\"currency\",\"amount\":-20,\"afterAmount\":30},"
                + "{\"id\":\"3007\",\"type\":\"decoration\",\"amount\":1,\"afterAmount\":1900000000}]}}");
        Activity store = openStore(login());
        View decorations = page(store, 2);
        AdapterView<?> heads = decorations.findViewById(id("store_gv"));
        // The store grid stops at six of the seven and shows the head-decor more link; home decor
        // has no extra entries, so its link is gone.
        assertTrue(StandIns.waitFor(() -> heads.getCount() == 6, 3000));
        TextView more = decorations.findViewById(id("more_head_decor"));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, decorations.findViewById(id("more_home_decor")).getVisibility());

        // The full list shows all seven. Position 6 is the seventh, id 3007, and buying its first
        // option lowers the bar of the store underneath to 30 as well.
        more.performClick();
        Activity all = StandIns.follow(store, 500);
        assertEquals(MoreDecorationActivity.class, all.getClass());
        assertEquals("头饰", text(all, "app_title"));
        AdapterView<?> grid = (AdapterView<?>) StandIns.find(all, "store_gv");
        assertEquals(7, grid.getCount());
        click(grid, 6);
        option((RecyclerView) StandIns.find(ShadowDialog.getLatestDialog(), "buy_option_rv"), 0).performClick();
        assertTrue(StandIns.waitFor(() -> "30".equals(text(store, "diamond_num_tv")), 3000));
        assertEquals(30, UserManager.getInstance().getInventory().getDiamondCount());
        assertTrue(standIns.last("POST", "/v2/shop").body.contains("\"id\":\"3007\""));
    }

    @Test
    public void theBackpackListsOwnedGoodsByTabAndEquipsADecoration() throws Exception {
        // Backpack answer with one decoration b2 whose expT is -1 and two of item b1 whose expT is
        // 0.
        standIns.put("GET_v1_bagpack.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"bagPack\":{"
                + "\"uid\":\"10001\",\"diamond\":50,\"coin\":1000,"
                + "\"decors\":[{\"id\":\"b2\",\"metaId\":\"3001\",\"type\":\"decoration\",\"amount\":1,\"expT\":\"-1\","
                + "\"inUse\":false,\"valid\":true,\"name\":\"猫耳头饰\",\"desc\":\"戴在头像上的猫耳\","
                + "\"icon\":\"http://main-server.example/images/decor_3001.png\"}],"
                + "\"items\":[{\"id\":\"b1\",\"metaId\":\"1001\",\"type\":\"item\",\"amount\":2,\"expT\":\"0\","
                + "\"inUse\":false,\"valid\":true,\"name\":\"改名卡\",\"desc\":\"修改一次昵称\","
                + "\"icon\":\"http://main-server.example/images/item_1001.png\"}],"
                + "\"homeDecors\":[],\"microphones\":[]}}}");
        Activity store = openStore(login());
        // title_bar_right_tv opens the backpack from the store.
        StandIns.find(store, "title_bar_right_tv").performClick();
        Activity backpack = StandIns.follow(store, 500);
        assertEquals(BackpackActivity.class, backpack.getClass());
        ViewPager pager = (ViewPager) StandIns.find(backpack, "backpack_view_pager");
        assertTrue(StandIns.waitFor(() -> pager.getAdapter() != null, 3000));
        // A never-true wait lets 200 ms of clock pass before page() reads each backpack fragment's
        // view.
        StandIns.waitFor(() -> false, 200);
        AdapterView<?> all = page(backpack, "backpack_view_pager", 0).findViewById(id("backpack_gv"));
        AdapterView<?> items = page(backpack, "backpack_view_pager", 1).findViewById(id("backpack_gv"));
        AdapterView<?> decors = page(backpack, "backpack_view_pager", 2).findViewById(id("backpack_gv"));
        // Tab 0 lists both owned goods, tab 1 only the item, tab 2 only the decoration.
        assertEquals(2, all.getCount());
        assertEquals(1, items.getCount());
        // The item cell shows its amount of 2, and the decoration with expT -1 shows 永久.
        assertEquals("2个", ((TextView) cell(items, 0).findViewById(id("goods_num_tv"))).getText().toString());
        assertEquals(1, decors.getCount());
        assertEquals("永久", ((TextView) cell(decors, 0).findViewById(id("goods_num_tv"))).getText().toString());

        // Using the decoration posts /v1/item with backpack id b2. It then marks the cell as in
        // use and sets the user's headwear to the decoration's icon address.
        click(decors, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("使用", text(detail, "btn_sure"));
        StandIns.find(detail, "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> "穿戴成功".equals(StandIns.toastText()), 3000));
        ApiServer.Request use = standIns.last("POST", "/v1/item");
        assertTrue(use.body, use.body.contains("b2"));
        assertEquals(View.VISIBLE, cell(decors, 0).findViewById(id("goods_used_tv")).getVisibility());
        assertEquals("http://main-server.example/images/decor_3001.png", UserManager.getInstance().getUser().headwear);

        // items can't be used
        click(items, 0);
        detail = ShadowDialog.getLatestDialog();
        assertEquals("不可使用", text(detail, "btn_sure"));
        assertFalse(StandIns.find(detail, "btn_sure").isEnabled());
    }

    @Test
    public void aDecorationDueInTwoDaysShowsItsDays() throws Exception {
        // Due two days and 30 minutes from now, in epoch seconds. The half hour is a margin: the
        // display still reads 2 days 0 hours despite the seconds that pass before it renders.
        long due = System.currentTimeMillis() / 1000 + 2 * 24 * 3600 + 1800;
        standIns.put("GET_v1_bagpack.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"bagPack\":{"
                + "\"uid\":\"10001\",\"diamond\":50,\"coin\":1000,"
                + "\"decors\":[{\"id\":\"b2\",\"metaId\":\"3001\",\"type\":\"decoration\",\"amount\":1,\"expT\":\"" + due + "\","
                + "\"inUse\":false,\"valid\":true,\"name\":\"猫耳头饰\",\"icon\":\"\"}],"
                + "\"items\":[],\"homeDecors\":[],\"microphones\":[]}}}");
        Activity store = openStore(login());
        StandIns.find(store, "title_bar_right_tv").performClick();
        Activity backpack = StandIns.follow(store, 500);
        ViewPager pager = (ViewPager) StandIns.find(backpack, "backpack_view_pager");
        assertTrue(StandIns.waitFor(() -> pager.getAdapter() != null, 3000));
        StandIns.waitFor(() -> false, 200);
        AdapterView<?> decors = page(backpack, "backpack_view_pager", 2).findViewById(id("backpack_gv"));
        assertEquals("2天0小时", ((TextView) cell(decors, 0).findViewById(id("goods_num_tv"))).getText().toString());
    }

    @Test
    public void aDiamondPackMakesAnOrderThatStaysUnpaid() throws Exception {
        Activity main = login();
        // currency_view on Main opens the recharge screen, whose grid loads two diamond packs.
        StandIns.find(main, "currency_view").performClick();
        Activity recharge = StandIns.follow(main, 500);
        assertEquals(RechargeActivity.class, recharge.getClass());
        AdapterView<?> packs = (AdapterView<?>) StandIns.find(recharge, "diamond_gv");
        assertTrue(StandIns.waitFor(() -> packs.getCount() == 2, 3000));
        assertEquals("60+6", ((TextView) cell(packs, 0).findViewById(id("diamond_num_tv"))).getText().toString());

        // The first pack shows 60+6 and costs ¥6; its pre-order body names product d6.
        click(packs, 0);
        Dialog payment = ShadowDialog.getLatestDialog();
        assertEquals("¥6", text(payment, "pay_price_tv"));
        StandIns.find(payment, "pay_ali").performClick();
        assertTrue(StandIns.waitFor(() -> standIns.last("POST", "/v1/order/pre_order/ali") != null, 3000));
        assertEquals("productId=com.astralAge.wanya.d6", standIns.last("POST", "/v1/order/pre_order/ali").body);
        // After 500 ms there is no success toast and the balance is still 50: the order is made
        // but never paid.
        StandIns.waitFor(() -> false, 500);
        assertFalse("支付成功".equals(StandIns.toastText()));
        assertEquals("50", text(recharge, "diamond_num_tv"));
        assertEquals(50, UserManager.getInstance().getInventory().getDiamondCount());

        // WeChat is not installed here
        StandIns.waitFor(() -> false, 700);
        click(packs, 1);
        StandIns.find(ShadowDialog.getLatestDialog(), "pay_wx").performClick();
        assertTrue(StandIns.waitFor(() -> "未安装微信".equals(StandIns.toastText()), 3000));
        assertEquals("productId=com.astralAge.wanya.d30", standIns.last("POST", "/v1/order/pre_order/wx").body);
        assertEquals("50", text(recharge, "diamond_num_tv"));
    }

    @Test
    public void diamondsAreExchangedForCoinsUpToTheDiamondsOwned() throws Exception {
        Activity main = login();
        StandIns.find(main, "currency_view").performClick();
        Activity recharge = StandIns.follow(main, 500);
        StandIns.find(recharge, "exchange_coin_ll").performClick();
        Dialog exchange = ShadowDialog.getLatestDialog();
        assertEquals("兑换", text(exchange, "btn_sure"));

        ((TextView) StandIns.find(exchange, "goods_num_edit")).setText("51");
        StandIns.find(exchange, "btn_sure").performClick();
        assertEquals("钻石数量已经超出所拥有的数量~", StandIns.toastText());
        StandIns.find(exchange, "goods_num_max").performClick();
        assertEquals("50", text(exchange, "goods_num_edit"));

        // Exchange answer: 50 diamonds out leaving 0, 500 coins in leaving 1500, shown as 1.5k.
        // The request must be GET /v1/exchange with query amount=50.
        standIns.put("GET_v1_exchange.json", "{\"code\":0,\"msg\":\"\",\"time\":0,\"data\":{\"loot\":["
                + "{\"id\":\"10001\",\"type\":\"currency\",\"amount\":-50,\"afterAmount\":0},"
                + "{\"id\":\"10002\",\"type\":\"currency\",\"amount\":500,\"afterAmount\":1500}]}}");
        StandIns.find(exchange, "btn_sure").performClick();
        assertTrue(StandIns.waitFor(() -> "0".equals(text(recharge, "diamond_num_tv")), 3000));
        assertEquals("1.5k", text(recharge, "coin_num_tv"));
        assertEquals("兑换成功", StandIns.toastText());
        assertEquals("amount=50", standIns.last("GET", "/v1/exchange").query);
        // Main's bar drops to 0 too, so the exchange refreshes every screen showing diamonds.
        assertEquals("0", text(main, "diamond_num_tv"));

        // no diamonds left
        StandIns.find(recharge, "exchange_coin_ll").performClick();
        // With 0 diamonds, confirming a freshly opened exchange dialog gives the no-diamonds
        // toast.
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        assertEquals("您还没有可以兑换金币的钻石，请先购买钻石哦~", StandIns.toastText());
    }

    // ---- helpers ----

    private Activity login() throws Exception {
        // Same sign-in as the gift tests, minus the permission grants.
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        Activity main = StandIns.follow(activity, 1000);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(StandIns.waitFor(() -> UserManager.getInstance().getInventory().getCoinCount() > 0, 3000));
        // Lets 200 ms more of clock pass after the coins load, before the caller opens the store.
        StandIns.waitFor(() -> false, 200);
        return main;
    }

    /** Main's "more" button, then the store in its pop-up. */
    private Activity openStore(Activity main) throws Exception {
        StandIns.find(main, "btn_more").performClick();
        // The pop-up is the latest one the application shadow recorded; btn_mall is looked up in
        // its content view because it is not in Main's view tree.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id("btn_mall")).performClick();
        Activity store = StandIns.follow(main, 500);
        assertEquals(StoreActivity.class, store.getClass());
        return store;
    }

    private static View page(Activity activity, int index) {
        return page(activity, "store_view_pager", index);
    }

    private static View page(Activity activity, String pagerId, int index) {
        ViewPager pager = (ViewPager) StandIns.find(activity, pagerId);
        // Both the store and the backpack pagers are read through StorePagerAdapter. The
        // fragment's getView stays null until that fragment's view has been created.
        return ((StorePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static View option(RecyclerView options, int position) throws Exception {
        // Waits up to 1000 ms for the option at that position to get a laid-out holder.
        StandIns.waitFor(() -> options.findViewHolderForAdapterPosition(position) != null, 1000);
        return options.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View cell(AdapterView<?> grid, int position) {
        // Builds a fresh view from the adapter's current data with no recycled view, not the one
        // on screen. That is why the in-use mark shows in a cell built again after equipping.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void click(AdapterView<?> grid, int position) {
        // Passes the built cell, the position and the adapter's item id, as a tap would, so the
        // grid's item click listener runs.
        grid.performItemClick(cell(grid, position), position, grid.getAdapter().getItemId(position));
    }

    private static int id(String name) {
        // Resolves the id by name in the app's package; getIdentifier returns 0 for an unknown
        // name, and findViewById then finds nothing.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String text(Activity activity, String id) {
        return ((TextView) StandIns.find(activity, id)).getText().toString();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) StandIns.find(dialog, id)).getText().toString();
    }
}
