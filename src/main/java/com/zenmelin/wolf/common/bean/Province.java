package com.zenmelin.wolf.common.bean;

import java.util.List;

/**
 * One entry of assets/province.json (read by ConfigLoader into StoreCache) with its cities.
 */
public class Province {

    private String name;
    private String displayName;
    private List<City> cities;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<City> getCities() {
        return cities;
    }

    public static class City {

        private String name;

        public String getName() {
            return name;
        }
    }
}
