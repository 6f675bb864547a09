/*
 * Robolectric tests that check rules of the app's core singletons by calling them directly and
 * reading their state back. Tests that need the game socket call connect() first: it logs in
 * through SocketManager on the port StandIns.game listens on, and waits until NettyManager reports
 * the login. After that, pushAndSettle sends a server response and lets time pass before the
 * assertions. Handlers and the BalanceViews subscriber all append to the shared calls list, so
 * each test compares exact sequences. tearDown clears AppController's handlers before stopping
 * StandIns.
 */
package com.zenmelin.wanya.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.stub.GameServer;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.AppUpdateManager;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.JsonLoader;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.widget.ToolbarHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the core classes the screens rest on: the server clock offset and the socket
 * handler registry (fed by the game server's stand-in), env-prefixed keys, AppHelper's formatters,
 * balance updates and the inventory.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test gets its own servers.
     */
    private StandIns standIns;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test; entries are a label followed by a number, e.g. "b4103" or "coins 900".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        // AppController outlives the test instance, so handlers left registered here would keep
        // appending to a finished test's calls list.
        AppController.get().clearChannelResponseHandler();
        standIns.stop();
    }

    /** Opens the game socket as the home screen does and waits for its login. */
    private void connect() throws Exception {
        // connect() below reads the uid from UserManager and the secret from ProfileStorageUtil,
        // so both must be set before it runs.
        UserManager.getInstance().setAccessToken("token-1001");
        UserManager.getInstance().setUserId("1001");
        ProfileStorageUtil.setUserSecretKey("secret");
        SocketManager.getInstance().connect(AppController.getContext(), null, UserManager.getInstance().getUid(),
                ProfileStorageUtil.getUserSecretKey(), GameServer.HOST, standIns.game.getPort());
        // The assertion fails the test if the login has not completed within 5000 ms, so the
        // pushes that follow reach a logged-in socket.
        assertTrue(StandIns.waitFor(NettyManager::isAuthenticated, 5000));
    }

    /**
     * Logs the handler's name plus the proto number, so calls shows both which handler heard a
     * response and in what order.
     */
    private ResponseListener handler(final String name) {
        return new ResponseListener() {
            @Override
            public void onResponse(int protoNum, Resp.SResponse response) {
                calls.add(name + protoNum);
            }
        };
    }

    private void pushAndSettle(Resp.SResponse response) throws Exception {
        standIns.game.push(response);
        // The condition is never true, so this simply lets 300 ms pass for the client to handle
        // the push; the return value is ignored on purpose.
        StandIns.waitFor(() -> false, 300);
    }

    /**
     * Proto 4103 carrying a room message; st is the server time that the clock test moves ahead of
     * or behind the device clock.
     */
    private static Resp.SResponse message(long st) {
        return Resp.SResponse.newBuilder().setProtoNum(4103).setSt(st)
                .setData(Room.SRoomMessage.newBuilder().setText("hi").build().toByteString()).build();
    }

    @Test
    public void aServerVersionWithATwoDigitPartIsPromptedOverTheOneTheUserPassed() {
        // installed 1.0.0; the user passed on 1.9.0
        AppUpdateManager.getInstance().saveVersion("1.9.0");
        // The saved version "1.9.0" and the server's "1.10.0" must compare part by part as numbers
        // (10 > 9); compared as text, "1.10.0" would sort before "1.9.0" and no prompt would be
        // shown.
        AppUpdateManager.getInstance().handleVersionCheck("1.10.0", false);
        assertTrue(AppUpdateManager.getInstance().isUpdatePrompted());
        AppUpdateManager.getInstance().handleVersionCheck("1.9.0", false);
        assertFalse(AppUpdateManager.getInstance().isUpdatePrompted());
    }

    @Test
    public void theAppClockFollowsTheServerTimeOfTheLastResponse() throws Exception {
        connect();
        long hour = 3600_000L;
        // Server time one hour ahead, so the offset should come out near +3,600,000 ms; the 2000
        // ms tolerance covers the delay of the push.
        pushAndSettle(message(System.currentTimeMillis() + hour));
        long offset = AppController.get().getSystemCurrentTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(offset), Math.abs(offset - hour) < 2000);

        // each response replaces the offset; it does not add up
        pushAndSettle(message(System.currentTimeMillis() - hour));
        offset = AppController.get().getSystemCurrentTime() - System.currentTimeMillis();
        // If offsets were summed, the two pushes would cancel to about 0; expecting about
        // -3,600,000 shows the second response alone sets the offset.
        assertTrue(String.valueOf(offset), Math.abs(offset + hour) < 2000);
    }

    @Test
    public void registeredHandlersGetEachResponseOnceNewestFirstUntilRemoved() throws Exception {
        connect();
        ResponseListener a = handler("a");
        ResponseListener b = handler("b");
        AppController.get().registerChannelResponseHandler(a);
        AppController.get().registerChannelResponseHandler(b);
        // Registering a again adds no second entry, and a keeps its first place: the expected
        // order is b then a, each heard once.
        AppController.get().registerChannelResponseHandler(a);

        pushAndSettle(message(System.currentTimeMillis()));
        assertEquals(Arrays.asList("b4103", "a4103"), calls);

        calls.clear();
        AppController.get().unregisterChannelResponseHandler(b);
        pushAndSettle(message(System.currentTimeMillis()));
        assertEquals(Arrays.asList("a4103"), calls);

        // an error code is the app's own business: its text is shown and no handler hears of it
        calls.clear();
        // A non-zero code (505) with a desc: the desc is shown as a toast, and the handlers get
        // nothing.
        pushAndSettle(Resp.SResponse.newBuilder().setProtoNum(4101).setCode(505).setDesc("房间已满").build());
        assertEquals("房间已满", StandIns.toastText());
        assertTrue(calls.isEmpty());

        AppController.get().clearChannelResponseHandler();
        pushAndSettle(message(System.currentTimeMillis()));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void typedJsonReadersGiveTheTypeTheCallerAsksFor() throws Exception {
        // The anonymous TypeToken subclass keeps the generic type at runtime; blockingFirst waits
        // for the first item the parser emits.
        Loot loot = JsonLoader.parseJsonAsync("{\"id\":\"11003\",\"amount\":2}", new TypeToken<Loot>() {
        }).blockingFirst();
        assertEquals(2, loot.amount);
        OnlineConfig.getInstance().setValue("loot", "{\"id\":\"11004\"}");
        // getObject parses the stored string with the given type; the JSON key "id" lands in
        // lootId.
        assertEquals("11004", OnlineConfig.getInstance().getObject("loot", new TypeToken<Loot>() {
        }).lootId);
    }

    @Test
    public void theToolbarTitleGoesWhereItsModeShowsIt() {
        // setup() drives the activity through create, start and resume, so setContentView and the
        // action bar work.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        TextView titleView = new TextView(activity);
        // ToolbarHelper looks up the custom title by this id, so the title view must carry it.
        titleView.setId(R.id.toolbar_title_view);
        toolbar.addView(titleView);
        activity.setContentView(toolbar);
        ToolbarHelper helper = new ToolbarHelper(toolbar, activity).setTitle("自定义");
        helper.setTitleMode(ToolbarHelper.MODE_ACTION_BAR).setTitle("操作栏");
        // The title set before switching to MODE_ACTION_BAR stays in the custom view; the later
        // title goes only to the support action bar.
        assertEquals("自定义", titleView.getText().toString());
        assertEquals("操作栏", activity.getSupportActionBar().getTitle().toString());
        // no toolbar: nothing to click
        new ToolbarHelper(null).setTitleClickListener(view -> { });
    }

    @Test
    public void envKeysRoundTrip() {
        // buildEnvKey adds the "prod_" prefix, and stripEnvPrefix removes it but leaves a key
        // without the prefix as it is.
        String chatId = AppConstants.buildEnvKey("10001");
        assertEquals("prod_10001", chatId);
        assertEquals("10001", AppConstants.stripEnvPrefix(chatId));
        assertEquals("10001", AppConstants.stripEnvPrefix("10001"));
    }

    @Test
    public void formattersCutCountsNamesAndRoomTypes() {
        assertEquals("999", AppHelper.formatCountShort(999));
        assertEquals("1.5k", AppHelper.formatCountShort(1500));
        // 1,999,999 gives "1.9m", not "2.0m": the fraction is cut, not rounded. 2,100,000,000
        // still fits in an int (max 2,147,483,647).
        assertEquals("1.9m", AppHelper.formatCountShort(1999999));
        assertEquals("2.1b", AppHelper.formatCountShort(2100000000));
        assertEquals("999", AppHelper.formatLargeCount(999));
        assertEquals("1.2K", AppHelper.formatLargeCount(1299));
        // formatLargeCount divides by 10,000 for W: 123456 gives 12.3456, cut to "12.3W"; 1299
        // gives "1.2K" by the same cutting.
        assertEquals("12.3W", AppHelper.formatLargeCount(123456));
        // Zero gives an empty string, 1 to 99 are shown as they are, and 100 or more is capped at
        // "99+".
        assertEquals("", AppHelper.formatCount(0));
        assertEquals("99", AppHelper.formatCount(99));
        assertEquals("99+", AppHelper.formatCount(100));
        assertEquals("小玩家", AppHelper.abbreviate("小玩家"));
        // Three characters stay whole; eight are cut to the first six plus "...".
        assertEquals("一二三四五六...", AppHelper.abbreviate("一二三四五六七八"));
        assertEquals("狼人杀-12人标准场", AppHelper.describeRoomType(1, 12));
        assertEquals("语音房", AppHelper.describeRoomType(8, 0));
        assertEquals("周末晚上出没", AppHelper.describeSchedule(1, 1));
        assertEquals("神出鬼没", AppHelper.describeSchedule(3, 3));

        // the voice room drops the seats past the new count
        SparseArray<String> seats = new SparseArray<>();
        for (int i = 0; i < 8; i++) {
            seats.put(i, "seat" + i);
        }
        // The arguments are a start key of 4 and a count of 4, so keys 4 to 7 go and keys 0 to 3
        // remain: size 4, seat3 kept, key 4 null.
        AppHelper.removeRange(seats, 4, 4);
        assertEquals(4, seats.size());
        assertEquals("seat3", seats.get(3));
        assertEquals(null, seats.get(4));
    }

    /** Records the balance events the balance views listen to. */
    public class BalanceViews {
        /**
         * The handler reads the balance at delivery time, so the logged number is the balance
         * after the update. This is an inner class, so it writes to the enclosing test's calls.
         */
        @Subscribe
        public void onDiamonds(SoundBean e) {
            calls.add("diamonds " + InventoryManager.getInstance().getDiamondCount());
        }

        @Subscribe
        public void onCoins(TagListBean e) {
            calls.add("coins " + InventoryManager.getInstance().getCoinCount());
        }
    }

    /**
     * afterAmount is the balance the server reports after the change; applyUpdates takes it as the
     * new balance instead of adding amount.
     */
    private static Loot loot(String id, int afterAmount) {
        Loot loot = new Loot();
        loot.lootId = id;
        loot.afterAmount = afterAmount;
        loot.amount = 1;
        return loot;
    }

    @Test
    public void currencyUpdatesSetTheNewBalanceAndTellTheBalanceViews() {
        // The subscribers read InventoryManager.getInstance(), so these assertions also need
        // UserManager's inventory to be that same object.
        InventoryManager inventory = UserManager.getInstance().getInventory();
        inventory.setDiamondCount(50);
        inventory.setCoinCount(1000);
        BalanceViews views = new BalanceViews();
        // Unregistered in finally so the default EventBus keeps no subscriber for later tests,
        // even when an assertion fails.
        EventBus.getDefault().register(views);
        try {
            // a purchase answers with the loot and the balances after it: all of them apply
            assertTrue(AppHelper.applyUpdates(Arrays.asList(loot("10001", 30), loot("10002", 900), loot("30001", 1))));
            assertEquals(30, inventory.getDiamondCount());
            assertEquals(900, inventory.getCoinCount());
            assertEquals(Arrays.asList("diamonds 30", "coins 900"), calls);

            calls.clear();
            // A code that is not a currency returns false, and so does an empty list; neither
            // posts an event or changes the balance.
            assertFalse(AppHelper.handleCurrencyCode("30001", 5));
            assertFalse(AppHelper.applyUpdates(new ArrayList<Loot>()));
            assertTrue(calls.isEmpty());
            assertEquals(30, inventory.getDiamondCount());

            // a price equal to the balance can be paid, one more cannot
            ShopResult.ShopGoodsOption option = new ShopResult.ShopGoodsOption();
            option.buyType = "10001";
            option.buyAmount = "30";
            // buyAmount is compared as a number with the balance of the currency in buyType: 30
            // against 30 passes, 31 fails.
            assertTrue(AppHelper.canAfford(option));
            option.buyAmount = "31";
            assertFalse(AppHelper.canAfford(option));
            // Entries are split on "|" and their fields on ":"; the malformed "bad" entry is
            // dropped, so three entries give two options.
            assertEquals(2, AppHelper.parseGoodsOptions("10001:60:3|10002:500:4|bad").size());
        } finally {
            EventBus.getDefault().unregister(views);
        }
    }

    private static UserBagResponse.BagItem item(String metaId, String type, int amount, boolean inUse) {
        UserBagResponse.BagItem item = new UserBagResponse.BagItem();
        item.metaId = metaId;
        item.type = type;
        item.amount = amount;
        item.inUse = inUse;
        return item;
    }

    @Test
    public void theInventoryHoldsTheBagItemsAndOneEquippedItemPerPosition() {
        UserBagResponse.BagContent bag = new UserBagResponse.BagContent();
        bag.diamond = 50;
        bag.coin = 1000;
        bag.decors.add(item("d1", "frame", 1, true));
        bag.decors.add(item("d2", "frame", 1, false));
        bag.homeDecors.add(item("h1", "home", 1, true));
        bag.microphones.add(item("m1", "mic", 1, false));
        bag.items.add(item("card", "item", 2, false));
        InventoryManager inventory = InventoryManager.getInstance();
        inventory.load(bag);

        // Only the four decor entries (d1, d2, h1, m1) are bag items; "card" from bag.items is
        // counted by getItemCount, which gives 0 for a decor id such as d1.
        assertEquals(4, inventory.getBagItems().size());
        assertEquals(50, inventory.getDiamondCount());
        assertEquals(2, inventory.getItemCount("card"));
        assertEquals(0, inventory.getItemCount("d1"));

        // Equipping d2 as "frame" unequips d1 of the same type, while h1 of type "home" stays
        // equipped.
        AppHelper.setSelected("d2", "frame", true);
        assertFalse(inventory.findItem("d1").inUse);
        assertTrue(inventory.findItem("d2").inUse);
        assertTrue(inventory.findItem("h1").inUse);

        // Each call returns the new count: consuming one leaves 1 of 2, adding 2 gives 3, and an
        // unknown id starts at the added amount. With false, "other" gives 0. setItemCount sets 7
        // outright and returns the item.
        assertEquals(1, inventory.consumeOneItem("card"));
        assertEquals(3, inventory.addItems("card", 2));
        assertEquals(1, inventory.addItems("new", 1));
        assertEquals(0, inventory.addItemCount("other", 1, false));
        assertEquals(7, inventory.setItemCount("card", 7).amount);
        assertEquals(7, inventory.getItemCount("card"));
    }
}
