package com.galneria.app.widget.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galneria.app.utils.MFileUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityDataParserTest {

    @Test
    public void readsTheShippedAreaDataOnceCopiedAtLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before the launch screen has copied the data there is none.
        assertNull(CityDataParser.getProvinces());

        // As the launch screen does: every file of assets/data into the internal data directory.
        for (String name : app.getAssets().list("data")) {
            FileUtils.copyInputStreamToFile(app.getAssets().open("data/" + name),
                    new File(MFileUtils.getInternalDataDirectory(), name));
        }
        ArrayList<ProvinceEntity> provinces = CityDataParser.getProvinces();
        assertEquals(31, provinces.size());
        ProvinceEntity guangdong = provinces.get(18);
        assertEquals("广东", guangdong.getName());
        assertEquals("44", guangdong.getId());
        assertEquals("深圳", guangdong.getCitys().get(1).getName());
        assertEquals("4403", guangdong.getCitys().get(1).getId());

        // The picker starts on the first province and its first city, with ids the editor parses.
        CityPicker picker = new CityPicker(app, null);
        assertEquals("北京", picker.getSelectedProvinceName());
        assertEquals("11", picker.getSelectedProvinceId());
        assertEquals("北京", picker.getSelectedCityName());
        assertEquals("1101", picker.getSelectedCityId());
    }
}
