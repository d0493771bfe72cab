/*
 * Checks UserInfoConverter.convertUserInfo on two profiles that Gson parses from API-shaped JSON.
 * In the full profile the fields are reshaped: the avatar name is cut from its URL, the area names
 * become codes, the birth stamp becomes a date and the measurements are split. In the sparse
 * profile, unknown or blank values come out as zeros. Each test relies on copyCityData having
 * placed the city file first.
 */
package com.galneria.app.data;

import android.content.Context;

import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.utils.MFileUtils;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * A profile as the API sends it, turned into the editable UserInfo, with the area looked up in the
 * bundled city data that the launch screen copies.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoConverterTest {

    /**
     * Runs before each test because the conversion looks areas up in city.json in the internal
     * data directory. Under Robolectric no launch screen runs to copy it from the assets, so the
     * test copies it itself.
     */
    @Before
    public void copyCityData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils.copyInputStreamToFile(context.getAssets().open("data/city.json"),
                new File(MFileUtils.getInternalDataDirectory(), "city.json"));
    }

    @Test
    public void convertsAProfile() {
        UserResponse response = new Gson().fromJson("{\"nick\":\"Ann\","
                + "\"avatar\":\"http://cdn.example/img_u1_1_ab.jpg-avatar\",\"gender\":2,"
                + "\"area\":\"广东 深圳\",\"birthStamp\":642945600000,\"height\":168,\"weight\":50,"
                + "\"measur\":\"86-60-88\",\"phone\":\"+8613900139000\","
                + "\"verify\":{\"wx\":{\"is\":true,\"value\":\"ann_wx\",\"price\":10},"
                + "\"qq\":{\"is\":false,\"price\":0},\"phone\":{\"is\":true,\"value\":\"13900139000\",\"price\":30}}}",
                UserResponse.class);

        UserInfo info = UserInfoConverter.convertUserInfo(response);

        // The stored avatar is the last path segment of the URL without the trailing "-avatar",
        // while the full URL is kept apart as avatarUrl. The second test shows that a URL without
        // that suffix keeps its whole last segment.
        assertEquals("img_u1_1_ab.jpg", info.getAvatar());
        assertEquals("http://cdn.example/img_u1_1_ab.jpg-avatar", info.getAvatarUrl());
        // The space-separated names "广东 深圳" are expected to resolve, through the copied city data,
        // to province 44 and city 4403.
        assertEquals(44, info.getArea().getProvince());
        assertEquals(4403, info.getArea().getCity());
        // 642945600000 ms is 12:00 UTC on 17 May 1990, so the expected date text holds in any zone
        // less than twelve hours from UTC.
        assertEquals("1990-05-17", info.getBirth());
        // The measur text "86-60-88" is split at its dashes, in order, into B, W and H.
        assertEquals(86, info.getMeasur().getB());
        assertEquals(60, info.getMeasur().getW());
        assertEquals(88, info.getMeasur().getH());
        // Each verify channel carries a flag, a value and a price; wx supplies its value and
        // price, phone its price.
        assertEquals("ann_wx", info.getVerify().getWx());
        assertEquals(10, info.getVerify().getWxPrice());
        assertEquals(30, info.getVerify().getPhonePrice());
        assertEquals("+8613900139000", info.getPhone());
    }

    @Test
    public void unknownAreaAndMissingMeasurementsStayEmpty() {
        // Empty verify objects, a blank measur and an area name absent from the city data must
        // still convert without failing.
        UserResponse response = new Gson().fromJson("{\"avatar\":\"http://cdn.example/img_u2\","
                + "\"area\":\"Atlantis\",\"measur\":\"\","
                + "\"verify\":{\"wx\":{},\"qq\":{},\"phone\":{}}}", UserResponse.class);

        UserInfo info = UserInfoConverter.convertUserInfo(response);

        assertEquals("img_u2", info.getAvatar());
        // An area that matches nothing leaves both codes at 0, and a blank measur leaves the
        // measurements at 0.
        assertEquals(0, info.getArea().getProvince());
        assertEquals(0, info.getArea().getCity());
        assertEquals(0, info.getMeasur().getB());
    }
}
