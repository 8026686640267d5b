package com.galsavan.superrecord.bean;

/** App config of v2/index/config; versionInfo describes the newest app version. */
public class UpdateInfo {
    private VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /** The newest version: its APK URL, its release notes and whether updating is forced. */
    public static class VersionInfo {
        private boolean updateForce;
        private String apk;
        private String updateInfo;

        public boolean isUpdateForce() {
            return updateForce;
        }

        public String getApk() {
            return apk;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }
    }
}
