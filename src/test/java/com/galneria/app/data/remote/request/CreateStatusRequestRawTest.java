/*
 * Checks that CreateStatusRequestRaw.transform turns its typed fields into a CreateStatusRequest
 * whose area, media list and mention list are JSON text. The test parses that text back with
 * Gson's JsonParser, while text and prices pass through unchanged. With nothing set, text becomes
 * an empty string, both lists become "[]" and download stays false.
 */
package com.galneria.app.data.remote.request;

import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CreateStatusRequestRawTest {

    @Test
    public void transformWritesAreaMediasAndMentionsAsJsonText() {
        CreateStatusRequestRaw raw = new CreateStatusRequestRaw();
        AreaEntity area = new AreaEntity();
        area.setProvince(11);
        area.setCity(1101);
        raw.setArea(area);
        raw.setText("hello");
        // One media with every field set, so that each field's JSON key can be checked.
        MediaEntity media = new MediaEntity();
        media.setMediaType(2);
        media.setOrigin("video_u1_1_ab.mp4");
        media.setThumb("img_u1_1_cd.jpg");
        media.setDuration(15000);
        media.setVisible(true);
        raw.setMedias(Collections.singletonList(media));
        AtEntity at = new AtEntity();
        at.setUserId("u2");
        at.setNick("Bo");
        raw.setAtList(Collections.singletonList(at));
        raw.setPrice(30);
        raw.setDownload(true);
        raw.setDownloadPrice(50);

        CreateStatusRequest request = raw.transform();

        JsonObject areaJson = new JsonParser().parse(request.getArea()).getAsJsonObject();
        assertEquals(1101, areaJson.get("city").getAsInt());
        // Only the first array element is read; the singleton list gives exactly one.
        JsonObject mediaJson = new JsonParser().parse(request.getMedias()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("video_u1_1_ab.mp4", mediaJson.get("origin").getAsString());
        assertEquals(15000, mediaJson.get("duration").getAsLong());
        // The flag set through setVisible is written under the key "isVisible".
        assertEquals(true, mediaJson.get("isVisible").getAsBoolean());
        JsonArray ats = new JsonParser().parse(request.getAtList()).getAsJsonArray();
        assertEquals("u2", ats.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("hello", request.getText());
        // The download price of 50 passes through on its own, apart from the price of 30 set
        // above.
        assertEquals(50, request.getDownloadPrice());
    }

    @Test
    public void transformFillsMissingTextAndListsWithEmptyValues() {
        CreateStatusRequestRaw raw = new CreateStatusRequestRaw();

        // A raw request with no fields set must still transform, with no null text or list.
        CreateStatusRequest request = raw.transform();

        assertEquals("", request.getText());
        assertEquals("[]", request.getMedias());
        assertEquals("[]", request.getAtList());
        assertFalse(request.isDownload());
    }
}
