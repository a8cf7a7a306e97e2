package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandIn.obj;

/**
 * Stand-in for the map provider's search service (AMap's web service, restapi.amap.com and the
 * hosts its search SDK tries, not the real one, which can't be had here): the served search SDK
 * (PoiSearch, GeocodeSearch) posts its forms to these paths, through the stand-in's proxy and
 * HTTPS side (stubs/standin/hosts and the test key name the hosts). It answers keyword search
 * (/v3/place/text), nearby search (/v3/place/around) and reverse geocoding (/v3/geocode/regeo)
 * from the places seeded below, in the service's JSON; the SDK's privacy report is taken.
 */
final class MapSearch {

    private static final String PROVINCE = "广东省";
    private static final String CITY = "深圳市";

    /** name, street address, district, district code, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"Head office", "深南大道6008号", "福田区", "440304", 22.5431, 114.0579},
            {"Civic Center", "福中三路1号", "福田区", "440304", 22.5441, 114.0596},
            {"Futian Library", "福中一路2001号", "福田区", "440304", 22.5460, 114.0560},
            {"Science Park", "科技中一路19号", "南山区", "440305", 22.5405, 113.9530},
            {"Shenzhen Bay Park", "滨海大道2008号", "南山区", "440305", 22.5160, 113.9520},
    };

    private MapSearch() {
    }

    static void register(StandIn s) {
        s.path("/v3/place/text", c -> places(c.str("keywords"), null, 0));
        s.path("/v3/place/around", c -> places(c.str("keywords"), point(c.str("location")),
                c.str("radius").isEmpty() ? 3000 : Double.parseDouble(c.str("radius"))));
        s.path("/v3/geocode/regeo", c -> regeo(point(c.str("location")),
                c.str("radius").isEmpty() ? 1000 : Double.parseDouble(c.str("radius"))));
        s.path("/sdk/compliance/params", c -> obj("status", "1", "info", "OK", "infocode", "10000"));
    }

    /** "lng,lat" as {lat, lng}. */
    private static double[] point(String location) {
        String[] parts = location.split(",");
        return new double[]{Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())};
    }

    /** The places whose name or address holds the keyword (any for a blank one), within the radius of the point, nearest first. */
    private static JSONObject places(String keyword, double[] around, double radius) {
        List<Object[]> found = new ArrayList<>();
        String word = keyword.trim().toLowerCase();
        for (Object[] place : PLACES) {
            boolean named = word.isEmpty() || ((String) place[0]).toLowerCase().contains(word)
                    || ((String) place[1]).contains(word);
            if (named && (around == null || metres(around, place) <= radius)) {
                found.add(place);
            }
        }
        if (around != null) {
            found.sort(Comparator.comparingDouble(p -> metres(around, p)));
        }
        JSONArray pois = new JSONArray();
        for (Object[] place : found) {
            pois.add(poi(place, around));
        }
        return answer("count", String.valueOf(pois.size()),
                "suggestion", obj("keywords", new JSONArray(), "cities", new JSONArray()), "pois", pois);
    }

    /** The nearest place's address, with the places within the radius. */
    private static JSONObject regeo(double[] at, double radius) {
        Object[] nearest = PLACES[0];
        JSONArray pois = new JSONArray();
        for (Object[] place : PLACES) {
            if (metres(at, place) < metres(at, nearest)) {
                nearest = place;
            }
            if (metres(at, place) <= radius) {
                pois.add(poi(place, at));
            }
        }
        JSONObject component = obj("country", "中国", "province", PROVINCE, "city", CITY, "citycode", "0755",
                "district", nearest[2], "adcode", nearest[3], "township", "", "towncode", "",
                "streetNumber", obj("street", nearest[1], "number", "", "location", "", "direction", "", "distance", ""),
                "neighborhood", obj("name", "", "type", ""), "building", obj("name", "", "type", ""),
                "businessAreas", new JSONArray());
        return answer("regeocode", obj("formatted_address", PROVINCE + CITY + nearest[2] + nearest[1],
                "addressComponent", component, "pois", pois, "roads", new JSONArray(),
                "roadinters", new JSONArray(), "aois", new JSONArray()));
    }

    private static JSONObject poi(Object[] place, double[] from) {
        return obj("id", "P" + Integer.toHexString(((String) place[0]).hashCode()), "name", place[0],
                "type", "", "typecode", "", "address", place[1], "location", place[5] + "," + place[4],
                "tel", "", "distance", from == null ? "" : String.valueOf(Math.round(metres(from, place))),
                "pcode", "440000", "pname", PROVINCE, "citycode", "0755", "cityname", CITY,
                "adcode", place[3], "adname", place[2]);
    }

    private static JSONObject answer(Object... kv) {
        JSONObject o = obj("status", "1", "info", "OK", "infocode", "10000");
        o.putAll(obj(kv));
        return o;
    }

    /** Great-circle distance in metres from the point {lat, lng} to the place. */
    private static double metres(double[] from, Object[] place) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians((Double) place[4]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((Double) place[5] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
