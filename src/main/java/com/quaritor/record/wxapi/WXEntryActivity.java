/*
 * Receives the WeChat SDK callbacks delivered to this activity: onCreate and onNewIntent pass the
 * intent to the SDK's handleIntent, which then calls back onReq or onResp. Login responses are
 * routed to WechatSDK, either requesting an access token with the returned code or reporting a
 * failure code, and the activity closes after each callback.
 */
package com.quaritor.record.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.utils.thread.handler.HandlerHolder;

import com.quaritor.record.ocelot.third.WechatSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private void notifyOauthFailure(final int errCode) {
    // Posts to the shared handler so that oauthFailure runs on that handler's thread rather than
    // inside the SDK callback.
    HandlerHolder.getHandler().post(new Runnable() {
      @Override public void run() {
        WechatSDK.INSTANCE.oauthFailure(errCode);
      }
    });
  }

  private void handleAuthResp(SendAuth.Resp resp) {
    if (resp == null) {
      notifyOauthFailure(1);
      return;
    }
    // Error codes not listed here are reported as failures with code 2.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        String code = resp.code;
        WechatSDK.INSTANCE.getAccessToken(code);
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
      case BaseResp.ErrCode.ERR_SENT_FAILED:
      case BaseResp.ErrCode.ERR_UNSUPPORT:
      default:
        // Code 2 marks a refusal, send error or other error, while code 1 marks a cancel, missing
        // response or exception.
        notifyOauthFailure(2);
        break;
      // Listed after default but still matched on its own, because a switch jumps straight to a
      // matching case; a cancel therefore reports 1, not 2.
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        notifyOauthFailure(1);
        break;
    }
  }

  // Mini program launch results are ignored.
  private void handleMiniProgramResp(WXLaunchMiniProgram.Resp launchMiniProResp) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WechatSDK sdk = WechatSDK.INSTANCE;
    if (sdk.getWxApi() != null) {
      sdk.getWxApi().handleIntent(getIntent(), this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that getIntent below returns the new one rather than the
    // intent the activity was created with.
    setIntent(intent);

    WechatSDK sdk = WechatSDK.INSTANCE;
    if (sdk.getWxApi() != null) {
      sdk.getWxApi().handleIntent(getIntent(), this);
    }
  }

  @Override
  public void onReq(BaseReq arg0) {
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    try {
      switch (resp.getType()) {
        case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
          handleMiniProgramResp((WXLaunchMiniProgram.Resp) resp);
          break;
        case ConstantsAPI.COMMAND_SENDAUTH:
          handleAuthResp((SendAuth.Resp) resp);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      notifyOauthFailure(1);
    }

    finish();
  }
}
