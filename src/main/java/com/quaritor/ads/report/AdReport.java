/*
 * Immutable context for one ad action: batch id, page type, game type, ad unit id and scene id.
 * The only mutable part is a result code. The create factory generates a new batch id, while copy
 * keeps the existing one, so related reports can share a batch.
 */
package com.quaritor.ads.report;

import com.quaritor.ads.util.Md5Util;

import java.util.Map;
import java.util.UUID;

public class AdReport {
    /**
     * 同一次广告行为批次id
     */
    public final String batchId;
    /**
     * 前台页面类型
     */
    public final String pageType;
    /**
     * 游戏类型
     */
    public final String gameType;
    /**
     * 广告位id
     */
    public final String adUnitId;
    /**
     * 端上广告位id
     */
    public final String sceneId;
    /**
     * 返回code
     */
    private String code;

    public AdReport(String pageType, String gameType, String adUnitId, String sceneId) {
        // The batch id is the 32-char MD5 hex of a random UUID joined with the current millis, so
        // each new report gets its own batch. md5Hex returns null if hashing throws.
        this.batchId = Md5Util.md5Hex(UUID.randomUUID().toString() + System.currentTimeMillis());
        this.pageType = pageType;
        this.gameType = gameType;
        this.adUnitId = adUnitId;
        this.sceneId = sceneId;
    }

    public AdReport(String batchId, String pageType, String gameType, String adUnitId, String sceneId) {
        this.batchId = batchId;
        this.pageType = pageType;
        this.gameType = gameType;
        this.adUnitId = adUnitId;
        this.sceneId = sceneId;
    }

    public static AdReport create(String id, String placementId, Map<String, Object> userExtra) {
        String pType = "";
        String gType = "";
        if (null != userExtra) {
            // Concatenating with "" turns a missing key into the string "null", not an empty
            // string. Empty strings remain only when userExtra itself is null.
            pType = userExtra.get("page_type") + "";
            gType = userExtra.get("game_type") + "";
        }
        // The id becomes adUnitId and placementId becomes sceneId.
        return new AdReport(pType, gType, id, placementId);
    }

    public static AdReport copy(AdReport origin) {
        // Keeps the batchId so the copy joins the same batch. The code is not carried over and
        // starts as null.
        return new AdReport(origin.batchId, origin.pageType, origin.gameType, origin.adUnitId, origin.sceneId);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getCode() {
        return code;
    }

    public String getGameType() {
        return gameType;
    }

    public String getPageType() {
        return pageType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean isSuccess() {
        // True only when code is exactly "0". A null or unset code gives false.
        return "0".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }
}
