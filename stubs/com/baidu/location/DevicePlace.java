// Stand-in for the Baidu location SDK (com.baidu.location): where the device is. There is no
// GPS or network positioning here, so the place comes from JVM system properties, read anew for
// every fix: juquanbao.lat, juquanbao.lng (bd09ll), juquanbao.province, juquanbao.city,
// juquanbao.district, juquanbao.street, juquanbao.streetNumber. Unset ones fall back to a fixed
// place in Beijing. The map search stand-ins answer with the same address parts.
package com.baidu.location;

public final class DevicePlace {

    private DevicePlace() {
    }

    public static double latitude() {
        return number("juquanbao.lat", 39.915119);
    }

    public static double longitude() {
        return number("juquanbao.lng", 116.403963);
    }

    public static String province() {
        return System.getProperty("juquanbao.province", "北京市");
    }

    public static String city() {
        return System.getProperty("juquanbao.city", "北京市");
    }

    public static String district() {
        return System.getProperty("juquanbao.district", "东城区");
    }

    public static String street() {
        return System.getProperty("juquanbao.street", "东长安街");
    }

    public static String streetNumber() {
        return System.getProperty("juquanbao.streetNumber", "1号");
    }

    /** 完整地址，如：中国北京市东城区东长安街1号 */
    public static String address() {
        return "中国" + province() + city() + district() + street() + streetNumber();
    }

    private static double number(String key, double def) {
        String value = System.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return def;
        }
        return Double.parseDouble(value.trim());
    }
}
