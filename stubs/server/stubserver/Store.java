// Stand-in for the app's server, for tests and the local start; NOT the real server.
// This file holds its data: the tables read from data.json and, in memory, all the app sends.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    final JSONObject data;
    final Map<String, JSONObject> users = new LinkedHashMap<>(); // by user_id
    final Map<String, String> otps = new HashMap<>();           // by mobile
    final List<JSONObject> posts = new ArrayList<>();            // oldest first
    final List<JSONObject> votes = new ArrayList<>();            // oldest first
    final Map<String, byte[]> files = new HashMap<>();           // photo name -> PNG bytes
    int nextUser = 1, nextPost = 1, nextVote = 1, nextComment = 1;

    Store(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = new JSONObject(list.getJSONObject(i).toString());
            users.put(u.getString("user_id"), u);
            try {
                nextUser = Math.max(nextUser, Integer.parseInt(u.getString("user_id")) + 1);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(JSONObject o, String key) {
        return o == null ? "" : o.optString(key, "");
    }

    JSONArray table(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    JSONObject find(String table, String k1, String v1, String k2, String v2) throws JSONException {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            if (s(o, k1).equals(v1) && (k2 == null || s(o, k2).equals(v2))) return o;
        }
        return null;
    }

    String distName(String distId) throws JSONException { return s(find("districts", "dist_id", distId, null, null), "dist_name"); }
    String lacName(String lac) throws JSONException { return s(find("lacs", "lac_no", lac, null, null), "ac_name"); }
    String lacDist(String lac) throws JSONException { return s(find("lacs", "lac_no", lac, null, null), "dist_id"); }
    String psName(String lac, String ps) throws JSONException { return s(find("ps", "lac_no", lac, "ps_no", ps), "ps_name"); }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) if (s(u, "mobile").equals(mobile)) return u;
        return null;
    }

    /** The user as otpVerification and checkUser give it. */
    JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"user_id", "name", "address", "profession", "email", "gender", "age",
                "user_image", "dist_id", "hpc", "lac", "ps"}) o.put(k, s(u, k));
        o.put("user_type", s(u, "role"));
        o.put("psname", psName(s(u, "lac"), s(u, "ps")));
        o.put("dist_name", distName(s(u, "dist_id")));
        o.put("lac_name", lacName(s(u, "lac")));
        return o;
    }

    JSONObject postJson(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"post_id", "post_type", "image_url", "video_url", "post_title", "post_description",
                "posted_date_time", "posted_user_id", "posted_ip", "lat_longs", "is_complaint_post",
                "complaint_category", "dist_id", "is_public"}) o.put(k, s(p, k));
        JSONObject poster = users.get(s(p, "posted_user_id"));
        o.put("posted_user_name", s(poster, "name"));
        o.put("posted_user_image", s(poster, "user_image"));
        o.put("posted_user_role", s(poster, "role"));
        for (String k : new String[]{"approved_user_id", "approved_user_name", "approved_user_image",
                "approved_user_role", "approved_date", "liketext"}) o.put(k, "");
        o.put("is_deleted", "f");
        o.put("is_important", "f");
        o.put("liked", "0");
        JSONArray comments = new JSONArray();
        JSONArray stored = p.getJSONArray("comments");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject c = stored.getJSONObject(i);
            JSONObject by = users.get(s(c, "commented_user"));
            JSONObject out = new JSONObject();
            for (String k : new String[]{"comment_time", "comm_id", "comment_text", "commented_user"}) out.put(k, s(c, k));
            out.put("commented_user_name", s(by, "name"));
            out.put("commented_user_image", s(by, "user_image"));
            out.put("commented_user_role", s(by, "role"));
            out.put("flag", "0");
            comments.put(out);
        }
        o.put("comment_array", comments);
        return o;
    }

    JSONObject voteJson(JSONObject v) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "voters_serial", "image_url", "voters_remarks", "hpc_no", "lac_no", "ps_no",
                "entry_datetime", "posted_user"}) o.put(k, s(v, k));
        JSONObject poster = users.get(s(v, "posted_user"));
        o.put("posted_user_name", s(poster, "name"));
        o.put("posted_user_image", s(poster, "user_image"));
        o.put("posted_user_role", s(poster, "role"));
        o.put("posted_user_psname", psName(s(v, "lac_no"), s(v, "ps_no")));
        return o;
    }

    /** The district of a vote: that of its LAC, else the one sent with it. */
    String voteDist(JSONObject v) throws JSONException {
        String d = lacDist(s(v, "lac_no"));
        return d.isEmpty() ? s(v, "dist_id") : d;
    }

    JSONArray versionArray() throws JSONException {
        JSONObject v = data.getJSONObject("version");
        JSONObject o = new JSONObject();
        for (String k : new String[]{"version_code", "playstore_url", "description"}) o.put(k, s(v, k));
        return new JSONArray().put(o);
    }
}
