/*
 * Holds an inventory in memory: a list of bag items built from decors, home decors and
 * microphones, a set of extra items with amounts, and coin and diamond balances. load fills
 * everything from a BagContent, and the other methods change these fields in place without any
 * storage or network call. Lookups by metaId go through two ArrayMaps that are rebuilt lazily from
 * the list and the set when a dirty flag is set or the sizes differ. One shared instance comes
 * from getInstance.
 */
package com.zenmelin.wanya.manager;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.zenmelin.wanya.http.result.UserBagResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryManager {

    /**
     * Kept as given by setBagItems, not copied, and created empty on first read when null.
     */
    private List<UserBagResponse.BagItem> bagItems;
    /**
     * Items with amounts; the only source for getItemCount and the consume and add item methods.
     */
    private Set<UserBagResponse.BagItem> extraItems;

    private Map<String, UserBagResponse.BagItem> itemsByName;
    private Map<String, UserBagResponse.BagItem> extraItemsByName;

    private int diamondCount;
    private int coinCount;

    /**
     * Set when the list or set is replaced or changed through this class; the map getters clear
     * them after a refill.
     */
    private boolean bagDirty;
    private boolean extraDirty;

    private static class InstanceHolder {
        static InventoryManager instance = new InventoryManager();
    }

    private InventoryManager() {
        itemsByName = new ArrayMap<>();
        extraItemsByName = new ArrayMap<>();
    }

    public static InventoryManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The maps are kept as objects and only emptied; the getters create fresh empty collections on
     * next use.
     */
    public void clear() {
        bagItems = null;
        extraItems = null;
        itemsByName.clear();
        extraItemsByName.clear();
        coinCount = 0;
        diamondCount = 0;
    }

    public void load(UserBagResponse.BagContent content) {
        if (content != null) {
            // Bag items come in the order decors, home decors, microphones; none of these three
            // lists may be null, or addAll throws.
            List<UserBagResponse.BagItem> items = collectItems(content);
            setBagItems(items);
            setExtraItems(content.items);
            setCoinCount(content.coin);
            setDiamondCount(content.diamond);
        }
    }

    private List<UserBagResponse.BagItem> collectItems(UserBagResponse.BagContent content) {
        List<UserBagResponse.BagItem> list = new ArrayList<>();

        list.addAll(content.decors);
        list.addAll(content.homeDecors);
        list.addAll(content.microphones);

        return list;
    }

    public void setBagItems(List<UserBagResponse.BagItem> items) {
        bagItems = items;
        bagDirty = true;
    }

    public void setExtraItems(List<UserBagResponse.BagItem> items) {
        // Copies the given list into a new HashSet, so later changes to that list do not reach the
        // inventory; a null list throws.
        extraItems = new HashSet<>(items);
        extraDirty = true;
    }

    public List<UserBagResponse.BagItem> getBagItems() {
        if(bagItems == null) {
            bagItems = new ArrayList<>();
        }
        return bagItems;
    }

    public Set<UserBagResponse.BagItem> getExtraItems() {
        if (extraItems == null) {
            extraItems = new HashSet<>();
        }
        return extraItems;
    }

    public void setDiamondCount(int diamond) {
        diamondCount = diamond;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setCoinCount(int coin) {
        coinCount = coin;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public int consumeDiamonds(int numDiamonds) {
        diamondCount -= numDiamonds;
        return diamondCount;
    }

    public int addDiamonds(int numDiamonds) {
        diamondCount += numDiamonds;
        return diamondCount;
    }

    public boolean hasDiamonds(int numDiamonds) {
        // True only if the balance would stay above zero after spending: with 10 diamonds, 9
        // passes and 10 does not.
        return diamondCount - numDiamonds > 0;
    }

    public int consumeCoins(int numCoins) {
        coinCount -= numCoins;
        return coinCount;
    }

    public int addCoins(int numCoins) {
        coinCount += numCoins;
        return coinCount;
    }

    public boolean hasCoins(int numCoins) {
        // Same rule as hasDiamonds: with 5 coins, hasCoins(5) is false.
        return coinCount - numCoins > 0;
    }

    @Nullable
    public UserBagResponse.BagItem findItem(String metaId) {
        return getItemMap().get(metaId);
    }

    public int getItemCount(String metaId) {
        // Only extra items count; an unknown metaId gives 0 even if it is in the bag list.
        UserBagResponse.BagItem item = findExtraItem(metaId);
        return item == null ? 0 : item.amount;
    }

    public int consumeItem(String metaId, int numItems) {
        UserBagResponse.BagItem item = findExtraItem(metaId);
        // Items at zero or below are left as they are; the amount changes on the shared object, so
        // the map and the set see it without a refill.
        if (item != null && item.amount > 0) {
            item.amount -= numItems;
        }
        return item == null ? 0 : item.amount;
    }

    public int consumeOneItem(String metaId) {
        return consumeItem(metaId, 1);
    }

    public int addItemCount(String metaId, int numItems, boolean createNew) {
        UserBagResponse.BagItem item = findExtraItem(metaId);
        if (item != null) {
            item.amount += numItems;
        } else if (createNew) {
            item = new UserBagResponse.BagItem();
            item.metaId = metaId;
            item.amount = numItems;
            addToExtraItems(item);
            extraDirty = true;
        }
        // Returns 0 when the item is unknown and createNew is false.
        return item == null ? 0 : item.amount;
    }

    public int addItemOne(String metaId, boolean createNew) {
        return addItemCount(metaId, 1, createNew);
    }

    public int addItem(String metaId) {
        return addItemCount(metaId, 1, true);
    }

    public int addItems(String metaId, int numItems) {
        return addItemCount(metaId, numItems, true);
    }

    public UserBagResponse.BagItem setItemCount(String metaId, int count) {
        UserBagResponse.BagItem item = findExtraItem(metaId);
        if (item == null) {
            item = new UserBagResponse.BagItem();
            item.metaId = metaId;
            item.amount = count;
            // extraItems is not null here because findExtraItem goes through getExtraItems, which
            // creates it.
            extraItems.add(item);
            extraDirty = true;
        } else {
            item.amount = count;
        }
        return item;
    }

    public boolean addToExtraItems(UserBagResponse.BagItem item) {
        // Returns false while the set is still null and for a metaId already present; only a new
        // item sets the dirty flag.
        if (extraItems != null) {
            if (findExtraItem(item.metaId) == null) {
                extraItems.add(item);
                extraDirty = true;
                return true;
            }
        }
        return false;
    }


    public boolean addToBagItems(UserBagResponse.BagItem item) {
        // Does nothing while the list is null.
        if (bagItems != null) {
            if (findItem(item.metaId) == null){
                bagItems.add(item);
                bagDirty = true;
            } else {
                // already owned: refresh expiry and usage state
                for (UserBagResponse.BagItem bagItem : bagItems) {
                    // Updates the first list entry with this metaId in place.
                    if (bagItem.metaId.equals(item.metaId)) {
                        bagItem.expireTime = item.expireTime;
                        bagItem.inUse = item.inUse;
                        bagDirty = true;
                        break;
                    }
                }
            }
        }
        return false;
    }

    @Nullable
    public UserBagResponse.BagItem findExtraItem(String metaId) {
        return getExtraItemMap().get(metaId);
    }

    private Map<String, UserBagResponse.BagItem> getItemMap() {
        // Refilled when the dirty flag is set or the size differs from the list. Entries are put
        // over after the map is emptied, so removed items drop out on each refill.
        if (itemsByName == null || itemsByName.size() != getBagItems().size() || bagDirty) {
            itemsByName.clear();
            for (UserBagResponse.BagItem item : getBagItems()) {
                itemsByName.put(item.metaId, item);
            }
            bagDirty = false;
        }
        return itemsByName;
    }

    private Map<String, UserBagResponse.BagItem> getExtraItemMap() {
        // Amount changes made through the stored objects need no refill; only added or replaced
        // items, or a size difference, trigger one.
        if (extraItemsByName == null || extraItemsByName.size() != getExtraItems().size() || extraDirty) {
            extraItemsByName.clear();
            for (UserBagResponse.BagItem item : getExtraItems()) {
                extraItemsByName.put(item.metaId, item);
            }
            extraDirty = false;
        }

        return extraItemsByName;
    }
}
