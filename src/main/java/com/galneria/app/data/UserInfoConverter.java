/*
 * Turns a server UserResponse into an editable UserInfo using static helpers that hold no state.
 * Plain fields are copied as they are. Encoded fields become structured values: area text becomes
 * province and city ids, "B-W-H" text becomes three ints, and the verify contacts become values
 * and prices. The birth timestamp becomes a yyyy-MM-dd string, and the avatar URL also yields a
 * short name.
 */
package com.galneria.app.data;

import android.net.Uri;
import android.text.TextUtils;

import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.model.MeasurEntity;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.widget.citypicker.CityDataParser;
import com.galneria.app.widget.citypicker.CityEntity;
import com.galneria.app.widget.citypicker.ProvinceEntity;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class UserInfoConverter {

    private UserInfoConverter() {}

    /**
     * Joda formatters are immutable and thread-safe, so one static instance is shared by every
     * call.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");

    public static UserInfo convertUserInfo(UserResponse userResponse) {
        UserInfo userInfo = new UserInfo();
        userInfo.setNick(userResponse.getNick());
        // The avatar is stored twice, as the short name taken from the URL path and as the full
        // URL.
        userInfo.setAvatar(getAvatarName(userResponse.getAvatar()));
        userInfo.setAvatarUrl(userResponse.getAvatar());
        userInfo.setGender(userResponse.getGender());
        userInfo.setArea(parseArea(userResponse.getArea()));
        userInfo.setBirth(getFormatBirth(userResponse.getBirthStamp()));
        userInfo.setSchool(userResponse.getSchool());
        userInfo.setJob(userResponse.getJob());
        userInfo.setHeight(userResponse.getHeight());
        userInfo.setWeight(userResponse.getWeight());
        userInfo.setMeasur(parseMeasur(userResponse.getMeasur()));
        userInfo.setDesc(userResponse.getDesc());
        userInfo.setVerify(parseVerify(userResponse.getVerify()));
        userInfo.setPhone(userResponse.getPhone());
        return userInfo;
    }

    /** 省市解析，将地区名转为省市的 id */
    private static AreaEntity parseArea(String data) {
        AreaEntity area = new AreaEntity();
        ArrayList<ProvinceEntity> provinces = CityDataParser.getProvinces();
        // With no province data the area stays unset. A null data string would throw at the first
        // contains call.
        if (provinces == null) return area;
        for (ProvinceEntity province : provinces) {
            // Matching is by substring, and the first province whose name occurs in data wins.
            // Within it, the first matching city is taken. If no city matches, only the province
            // id is set. Ids go through parseInt, which throws NumberFormatException if an id is
            // not numeric.
            if (data.contains(province.getName())) {
                area.setProvince(Integer.parseInt(province.getId()));
                for (CityEntity cityEntity : province.getCitys()) {
                    if (data.contains(cityEntity.getName())) {
                        area.setCity(Integer.parseInt(cityEntity.getId()));
                        break;
                    }
                }
                break;
            }
        }
        return area;
    }

    /**
     * B-w-H 解析
     */
    private static MeasurEntity parseMeasur(String str) {
        MeasurEntity measurEntity = new MeasurEntity();
        // Empty text or text without a dash gives an unset entity.
        if (TextUtils.isEmpty(str) || !str.contains("-")) return measurEntity;

        // "90-60-88" gives B=90, W=60 and H=88. "90-60" throws ArrayIndexOutOfBoundsException, and
        // non-numeric parts throw NumberFormatException.
        final String[] splitResult = str.split("-");
        measurEntity.setB(Integer.parseInt(splitResult[0]));
        measurEntity.setW(Integer.parseInt(splitResult[1]));
        measurEntity.setH(Integer.parseInt(splitResult[2]));

        return measurEntity;
    }
    /**
     * Verify 解析
     */
    private static UserInfo.VerifyEntity parseVerify(UserResponse.VerifyEntity entity) {
        UserInfo.VerifyEntity verify = new UserInfo.VerifyEntity();
        // Each of wx, qq and phone must be non-null, since each is dereferenced for its value and
        // then its price.
        verify.setWx(entity.getWx().getValue());
        verify.setQQ(entity.getQq().getValue());
        verify.setPhone(entity.getPhone().getValue());

        verify.setWxPrice(entity.getWx().getPrice());
        verify.setQQPrice(entity.getQq().getPrice());
        verify.setPhonePrice(entity.getPhone().getPrice());
        return verify;
    }

    public static String getFormatBirth(long timestamp) {
        // The millis are read in the default time zone, so a timestamp of 0 gives "1970-01-01"
        // under UTC but "1969-12-31" in a zone west of UTC.
        return new DateTime().withMillis(timestamp).toString(DATE_FORMATTER);
    }

    private static String getAvatarName(String imgUrl) {
        Uri uri = Uri.parse(imgUrl);
        // The path starts with "/", which substring(1) drops, and the name is then cut at the
        // first dash: the path "/abc123-thumb" gives "abc123".
        String result = uri.getPath().substring(1);
        if (result.contains("-")) {
            result = result.substring(0, result.indexOf("-"));
        }
        return result;
    }

}
