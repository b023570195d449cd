/*
 * Looks up integer theme values by group key and then by value key through one shared ThemeHelper
 * instance; a missing group or a missing key yields 0 rather than an error.
 */
package com.quararen.frame.theme;

import java.util.HashMap;
import java.util.Map;

public class ThemeHelper {
    private static final ThemeHelper instance = new ThemeHelper();
    private Map<String, ThemeGroup> groups = new HashMap<>();

    public static ThemeHelper getInstance() {
        return instance;
    }

    private ThemeHelper() {
    }

    public int getThemeValue(String groupKey, String key) {
        ThemeGroup group = groups.get(groupKey);
        return group == null ? 0 : group.getValue(key);
    }


    /**
     * Holds one group's values; since an absent key reads as 0, a stored 0 cannot be told apart
     * from no entry.
     */
    public static class ThemeGroup {
        private Map<String, Integer> values;

        public ThemeGroup() {
            values = new HashMap<>(3);
        }

        public int getValue(String key) {
            Integer value = values.get(key);
            return value == null ? 0 : value;
        }

        public void putValue(String key, int value) {
            values.put(key, value);
        }
    }
}
