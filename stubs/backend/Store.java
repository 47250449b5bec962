// Stands in for the app's backend service: the in-memory store behind BackendServer.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Tables of rows (column name -> value), stored media and small per-key memories. All of it hangs
 * off one plain java.util map kept in the system properties, so that every copy of these classes in
 * the JVM (a test runner may load them through more than one class loader) works on the same data.
 * Callers hold the lock of {@link #root()} while they read or change it.
 */
final class Store {

    private static final String KEY = "backend.store";
    private static final String SEQ = "backend.seq";

    /**
     * Column names of the app's beans: a form field names its column case-blind and without
     * underscores (contactpeople -> ContactPeople, shop_state -> Shop_State).
     */
    private static final String COLUMNS = "AccountHolder AccountID AccountNumber AddTime AddTimeDesc AddrDesc Age AlertState"
            + " AlipayNotify Amount Amount2 AmountList AmountSum AmountSum2 AnonymousState AppearTime Avatar"
            + " AveragePrice Balance BankID BankName Banner BeginTime BestState BillNumber Birthday BoonDesc"
            + " BoxAmount BussDesc BussState BussTime CateDesc CategoryID CategoryID1 CategoryID2 CategoryName"
            + " Coin CommunityID CommunityName Community_Address Community_Latitude Community_Longitude"
            + " Community_PeopleCount ConcealState Constellation ContactPeople ContactPhone Count Count1 Count2"
            + " CouponAmount CouponDesc CouponID DefaultState DestineState DispatchingCost DispatchingPrice"
            + " DispatchingTime EndTime FamilyName GoodsCount GoodsID GoodsName GoodsPic GroupSign HX_GroupID HX_ID ID"
            + " IDNumber IdentityType Integral Intro InviteCode JPushID Latitude LimitCount Logo Longitude"
            + " MicroblogID MsgCon Name NickName Notice O2OState OpenID OrderID OrderState ParentID PayPwd"
            + " PeopleCount Phone Pic Pic2 PicCon PicList PostScript Price Price2 PropertyDesc ProprieterID Pwd"
            + " QQID ReachAmount RefundDesc RefuseDesc RegionDesc RelateID RemarkDesc SaleState ServiceTime"
            + " ServiceWay Sex SexAlias ShopID Shop_State SignDesc SpecDesc StarSign SwapDesc TagDesc Tel"
            + " TextCon Title TopState TopicID TypeDesc UserID UserID2 UserName VState VideoUrl Wall_Pic";
    /** Form fields whose column is not their own name. */
    private static final String[] RENAMES = {"cate1", "CategoryID1", "cate2", "CategoryID2", "cateid1",
            "CategoryID1", "cateid2", "CategoryID2", "cateid", "CategoryID", "moren", "DefaultState",
            "shopname", "Name", "teamname", "Name", "communityname", "Name", "catedesc", "CateDesc",
            "frienduserid", "UserID2", "poststr", "Avatar", "wall_pic", "Wall_Pic", "reason_desc", "RefuseDesc",
            "community_peoplecount", "PeopleCount", "community_address", "AddrDesc",
            "community_latitude", "Latitude", "community_longitude", "Longitude"};
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        for (String c : COLUMNS.split(" ")) {
            NAMES.put(c.toLowerCase().replace("_", ""), c);
        }
        for (int i = 0; i < RENAMES.length; i += 2) {
            NAMES.put(RENAMES[i].replace("_", ""), RENAMES[i + 1]);
        }
    }

    private Store() {
    }

    /** The shared data; lock on it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> root() {
        Properties sys = System.getProperties();
        synchronized (sys) {
            Object o = sys.get(KEY);
            if (o == null) {
                o = new HashMap<String, Object>();
                sys.put(KEY, o);
            }
            return (Map<String, Object>) o;
        }
    }

    /** The column a form field is kept in. */
    static String col(String field) {
        String c = NAMES.get(field.toLowerCase().replace("_", ""));
        return c != null ? c : field;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(String name) {
        Object t = root().get("t:" + name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            root().put("t:" + name, t);
        }
        return (List<Map<String, Object>>) t;
    }

    /** A per-key memory, e.g. the codes sent to each phone. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> memo(String name) {
        Object m = root().get("m:" + name);
        if (m == null) {
            m = new HashMap<String, Object>();
            root().put("m:" + name, m);
        }
        return (Map<String, Object>) m;
    }

    /**
     * IDs are not given twice in a process, not even after {@link BackendServer#stop()}: the IM
     * stand-in keeps its accounts ("jqb" + user ID) as long as the process lives.
     */
    static String nextId() {
        Properties sys = System.getProperties();
        synchronized (sys) {
            long n = sys.containsKey(SEQ) ? (Long) sys.get(SEQ) + 1 : 1;
            sys.put(SEQ, n);
            return String.valueOf(n);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> row(Object... colVals) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < colVals.length; i += 2) {
            r.put((String) colVals[i], colVals[i + 1]);
        }
        return r;
    }

    /** Adds the row with a new ID and AddTime (unless it has them) and returns it. */
    static Map<String, Object> insert(String table, Map<String, Object> r) {
        if (str(r.get("ID")).isEmpty()) {
            r.put("ID", nextId());
        }
        if (!r.containsKey("AddTime")) {
            r.put("AddTime", now());
        }
        table(table).add(r);
        return r;
    }

    /** The rows whose columns equal the given values (compared as text), oldest first. */
    static List<Map<String, Object>> where(String table, Object... colVals) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : table(table)) {
            if (matches(r, colVals)) {
                out.add(r);
            }
        }
        return out;
    }

    static boolean matches(Map<String, Object> r, Object... colVals) {
        for (int i = 0; i + 1 < colVals.length; i += 2) {
            if (!str(r.get((String) colVals[i])).equals(str(colVals[i + 1]))) {
                return false;
            }
        }
        return true;
    }

    static Map<String, Object> find(String table, Object... colVals) {
        List<Map<String, Object>> l = where(table, colVals);
        return l.isEmpty() ? null : l.get(0);
    }

    static int delete(String table, Object... colVals) {
        List<Map<String, Object>> l = where(table, colVals);
        table(table).removeAll(l);
        return l.size();
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double ? money((Double) o) : String.valueOf(o);
    }

    static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(Object o) {
        return (int) Math.round(num(o));
    }

    /** Amounts are kept to the fen. */
    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    // ============ media ============

    /** Keeps the file under a new relative path ("/upload/12.jpg") and returns the path. */
    static String saveMedia(byte[] data, String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg";
        String path = "/upload/" + nextId() + ext;
        memo("media").put(path, data);
        return path;
    }

    static byte[] media(String path) {
        return (byte[]) memo("media").get(path);
    }

    /**
     * An image field: base64 texts (several joined by commas) are stored and replaced by their
     * paths; parts that are paths already (an edit keeps old pictures) stay as they are.
     */
    static String images(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : value.split(",")) {
            String kept = part.trim();
            if (media(kept) == null && kept.length() > 64) {
                try {
                    kept = saveMedia(Base64.getMimeDecoder().decode(kept), null);
                } catch (IllegalArgumentException e) {
                    // not base64: kept as sent
                }
            }
            if (!kept.isEmpty()) {
                sb.append(sb.length() > 0 ? "," : "").append(kept);
            }
        }
        return sb.toString();
    }
}
