package com.zenmelin.wolf.common.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One entry of assets/province.json (read by ConfigLoader into StoreCache) with its cities. The
 * region picker (PickerUtils) shows it by its display name.
 */
public class Province implements IPickerViewData {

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

    @Override
    public String getPickerViewText() {
        return displayName;
    }

    public static class City {

        private String name;

        public String getName() {
            return name;
        }
    }
}
