/*
 * Loads a province, city and district table from JSON with Gson and turns a district code into a
 * full place name. loadAreas fills the province list and city map it is given, and the instance's
 * district list. getAreaName, though, reads the static provinceList and cityMap, so it finds names
 * only after loadAreas was passed those two statics. One instance is made by getInstance and kept
 * in a static.
 */
package com.my.maxleaptest.util;

import android.content.Context;

import com.google.gson.Gson;
import com.my.maxleaptest.model.CityModel;
import com.my.maxleaptest.model.DistrictModel;
import com.my.maxleaptest.model.ProvinceModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区表: the provinces, their cities (by province CODE) and the districts, read from
 * R.raw.province, and the full name of an area code.
 */
public class AreaManager {

    public static Map<String, List<CityModel>> cityMap = new HashMap<>();
    public static List<ProvinceModel> provinceList = new ArrayList<>();

    private static AreaManager instance;
    private final List<DistrictModel> districtList = new ArrayList<>();

    /**
     * The table as R.raw.province holds it.
     */
    private static class Areas {
        List<ProvinceModel> province;
        List<CityModel> city;
        List<DistrictModel> district;
    }

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static AreaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AreaManager();
        }
        return instance;
    }

    /**
     * Fills the given province list and city map, and this manager's district list, from the
     * table; what they held before is replaced.
     */
    public void loadAreas(InputStream in, Map<String, List<CityModel>> cityMap, List<ProvinceModel> provinceList) {
        // UTF-8 is named so that the Chinese names decode the same whatever the device's default
        // charset is.
        Areas areas = new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")), Areas.class);
        provinceList.clear();
        provinceList.addAll(areas.province);
        cityMap.clear();
        // Groups cities under their province's CODE, in table order: cities A and B with
        // PROVINCE_CODE 44 and city C with 11 give {44:[A,B], 11:[C]}.
        for (CityModel city : areas.city) {
            if (!cityMap.containsKey(city.PROVINCE_CODE)) {
                cityMap.put(city.PROVINCE_CODE, new ArrayList<CityModel>());
            }
            cityMap.get(city.PROVINCE_CODE).add(city);
        }
        districtList.clear();
        districtList.addAll(areas.district);
    }

    public List<DistrictModel> getAreaList() {
        return districtList;
    }

    /**
     * Province, city and district names of a district code, e.g. 440305 gives 广东省深圳市南山区;
     * a city named like its province (北京市) is not repeated. "" when the code is unknown.
     */
    public String getAreaName(List<DistrictModel> list, String zoneCode) {
        // Linear search: the first district whose CODE equals zoneCode wins, and then every
        // province's cities are scanned for that district's CITY_CODE.
        for (DistrictModel district : list) {
            if (district.CODE.equals(zoneCode)) {
                for (ProvinceModel province : provinceList) {
                    List<CityModel> cities = cityMap.get(province.CODE);
                    // A province with no cities in the map is skipped instead of failing.
                    for (CityModel city : cities == null ? new ArrayList<CityModel>() : cities) {
                        if (city.CODE.equals(district.CITY_CODE)) {
                            // Example: province 北京市 with city 北京市 and district 朝阳区 gives 北京市朝阳区,
                            // not 北京市北京市朝阳区.
                            String cityName = city.NAME.equals(province.NAME) ? "" : city.NAME;
                            return province.NAME + cityName + district.NAME;
                        }
                    }
                }
                // The district code is known but no city matches its CITY_CODE, so only the
                // district's own name comes back.
                return district.NAME;
            }
        }
        return "";
    }
}
