package com.zenmelin.wanya.module.store;

import com.zenmelin.wanya.module.store.model.StoreAmount;
import com.zenmelin.wanya.module.store.model.StoreRewardItem;
import com.zenmelin.wolf.common.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copies of the asset configs ConfigLoader reads at start: the daily tasks, the task
 * refresh prices and the provinces with their cities. Each list is empty until its load succeeds.
 */
public class StoreCache {
    private static final StoreCache instance = new StoreCache();

    private List<StoreRewardItem> rewards = new ArrayList<>();
    private List<StoreAmount> amounts = new ArrayList<>();
    private List<Province> wolfItems = new ArrayList<>();

    private StoreCache() {
    }

    public static StoreCache getInstance() {
        return instance;
    }

    public List<StoreRewardItem> getRewards() {
        return rewards;
    }

    public void setRewards(List<StoreRewardItem> rewards) {
        this.rewards = rewards;
    }

    public void setAmounts(List<StoreAmount> amounts) {
        this.amounts = amounts;
    }

    public List<Province> getWolfItems() {
        return wolfItems;
    }

    public void setWolfItems(List<Province> wolfItems) {
        this.wolfItems = wolfItems;
    }

    /**
     * The city names of each province, in province order (the region picker's second column).
     */
    public ArrayList<ArrayList<String>> getItemNames() {
        ArrayList<ArrayList<String>> names = new ArrayList<>();
        for (Province province : wolfItems) {
            ArrayList<String> cities = new ArrayList<>();
            if (province.getCities() != null) {
                for (Province.City city : province.getCities()) {
                    cities.add(city.getName());
                }
            }
            names.add(cities);
        }
        return names;
    }
}
