/*
 * Loads the province list once, in the constructor, through CityDataParser. It fills the province
 * wheel with names and the city wheel with a province's cities, and the listener refills the city
 * wheel on each province change. The getters use the two wheel values directly as indices into the
 * stored list and the selected province's city list.
 */
package com.galneria.app.widget.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.galneria.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels, province and city, over the bundled area data; turning the province wheel shows
 * that province's cities. It starts on the first province and its first city. Without area data
 * the wheels are empty and every getter returns null.
 */
public class CityPicker extends LinearLayout {

    private final NumberPickerView mProvincePicker;
    private final NumberPickerView mCityPicker;
    private final List<ProvinceEntity> mProvinces;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_city_picker, this, true);
        mProvincePicker = findViewById(R.id.np_province);
        mCityPicker = findViewById(R.id.np_city);

        List<ProvinceEntity> provinces = CityDataParser.getProvinces();
        // A missing or unreadable file becomes an empty list, so later code tests isEmpty instead
        // of null.
        mProvinces = provinces == null ? new ArrayList<ProvinceEntity>() : provinces;
        // Returning here skips the listener as well, so with no data nothing ever calls
        // showCities, which would index an empty list.
        if (mProvinces.isEmpty()) {
            return;
        }
        String[] names = new String[mProvinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mProvinces.get(i).getName();
        }
        mProvincePicker.refreshByNewDisplayedValues(names);
        // getSelectedProvince reads this value as a list index, so 0 selects the first entry of
        // names.
        mProvincePicker.setValue(0);
        showCities(0);
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
    }

    /**
     * Rebuilds the city names for the province at this index and resets the city wheel to 0.
     * Otherwise an earlier city index such as 12 could point past a province with fewer cities.
     */
    private void showCities(int provinceIndex) {
        List<CityEntity> cities = mProvinces.get(provinceIndex).getCitys();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        mCityPicker.refreshByNewDisplayedValues(names);
        mCityPicker.setValue(0);
    }

    private ProvinceEntity getSelectedProvince() {
        return mProvinces.isEmpty() ? null : mProvinces.get(mProvincePicker.getValue());
    }

    private CityEntity getSelectedCity() {
        ProvinceEntity province = getSelectedProvince();
        // The city wheel value indexes the selected province's cities; it stays in range because
        // showCities reloads the wheel on each province change.
        return province == null ? null : province.getCitys().get(mCityPicker.getValue());
    }

    public String getSelectedProvinceId() {
        ProvinceEntity province = getSelectedProvince();
        return province == null ? null : province.getId();
    }

    public String getSelectedProvinceName() {
        ProvinceEntity province = getSelectedProvince();
        return province == null ? null : province.getName();
    }

    public String getSelectedCityId() {
        CityEntity city = getSelectedCity();
        return city == null ? null : city.getId();
    }

    public String getSelectedCityName() {
        CityEntity city = getSelectedCity();
        return city == null ? null : city.getName();
    }
}
