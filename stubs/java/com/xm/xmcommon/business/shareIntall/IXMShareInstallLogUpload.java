// Stand-in for the XM common SDK's share-install upload interface (private SDK, not available here):
// only its callback type is used, by InstallLogger.uploadShareInstallLog.
package com.xm.xmcommon.business.shareIntall;

public interface IXMShareInstallLogUpload {

    interface UploadCallback {
        void onSuccess();
    }
}
