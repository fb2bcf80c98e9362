package com.synetix.joywok.xmpp.exts.jwjson;

import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.util.Lg;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON that status extensions carry. */
public class JwJsonBuilder {

    /** The member leaving a group room: {"id": ..., "name": ...}. */
    public static JSONObject buildMUCQuite(GlobalContact contact) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", contact.id);
            json.put("name", contact.name);
        } catch (JSONException e) {
            Lg.e("JwJsonBuilder/buildMUCQuite/" + e.getMessage());
        }
        return json;
    }
}
