// Stand-in for the chinaj base library (not served by any registry): the version record of its update check.
package com.chinaj.library.utils;

public class UpdateManager {

    public static class Version {
        public int lastVersion;
        public String lastVersionName;
        public String updateUrl;
        public int minVersion;
        public String updateContext;
    }
}
