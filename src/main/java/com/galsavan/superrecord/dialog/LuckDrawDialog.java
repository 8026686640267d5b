/*
 * Runs a prize-wheel draw dialog. On creation it loads the user's level info, which picks the draw
 * type and the remaining-count text and then loads the wheel slots for that type. Those slots
 * become names and icons on the wheel view. Tapping the draw control checks the user's chances,
 * requests a draw result, finds the matching slot and rotates the wheel to it. When the wheel's
 * rotate listener reports back, the prize goes to the listener or into a reward dialog, and the
 * level info is reloaded; the requesting flag is shared across these steps to block overlapping
 * draws.
 */
package com.galsavan.superrecord.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.InviteFriendActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TurnplateBean;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.anim.AnimCallback;
import com.galsavan.superrecord.wheelsruflibrary.view.WheelSurfView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LuckDrawDialog extends Dialog {

  private WheelSurfView wheelSurfView;

  private ImageView topImage;
  private TextView requestLuckDraw;
  private ImageView toLuckDrawImage;
  private TextView desTv;
  private RelativeLayout bigBgLayout;
  private ImageView closeImage;

  /**
   * Null until the level request succeeds; a draw tap while it is null just closes the dialog.
   */
  UserLevelInfoBean userLevelInfo;
  /**
   * Replaced as a whole by each successful slot-list load, and setupWheel derives the wheel's slot
   * order from it.
   */
  List<TurnplateBean> turnplates = new ArrayList<>();

  /**
   * Set from each successful draw response and read later inside the rotate listener, which
   * assumes it is non-null.
   */
  TurnplateBean selectedTurnplate = null;

  String[] prizeNames;
  Integer[] prizeColors;

  private Context context;
  private Activity activity;
  private int drawCount = 0;
  /**
   * Assigned from the level response: 2 on the invite screen with invite draws left, 1 when free
   * draws remain, and 3 when none remain and the text shows a per-draw gold cost.
   */
  private int drawType = 1;
  /**
   * One-based wheel position of the drawn slot, as passed to rotateTo.
   */
  private int selectedIndex = 0;

  private boolean requesting = false;

  LuckDrawListener listener;

  /**
   * Bound to the looper of the thread that constructs the dialog, so the delayed prize handling
   * runs on that thread.
   */
  Handler handler = new Handler();

  public LuckDrawDialog(Context context, Activity activity) {
    super(context, R.style.MaterialDesignDialog);
    // Must be called before any content is set, and content is only set later in onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.context = context;
    this.activity = activity;

  }

  private void startDraw(int type) {
 // requesting is cleared when the slot list reloads successfully, when the delayed prize handling
 // runs, or when the draw request fails or matches no slot.
 if (requesting == true) {
      return;
    }

    // Set before the request goes out, so repeated taps while it is in flight return early.
    requesting = true;


    // The map is signed, and then the same requestTime and type strings are passed as separate
    // arguments, so the arguments match the signed values.
    HashMap<String, String> params = new HashMap<>();
    params.put("requestTime", String.valueOf(System.currentTimeMillis()));
    params.put("type", type + "");
    String sign = NetUtil.getRequestSign(params);

    // The map step comes after observeOn, so the response is handled on the main thread; the empty
    // success handler leaves all response handling to that map step.
    ApiClient.getInstance().getTurnplateDetail(sign, params.get("requestTime"), type + "")
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new ResultNotifyFunc(this))
        .subscribe(ignored -> {

        }, error -> {
          // Only a failed request clears the flag here; a successful response either clears it or
          // keeps it in the result handler.
          requesting = false;
          error.printStackTrace();
        });
  }

  /**
   * Called after each successful level load, with type 2 on the invite screen and 1 otherwise.
   * Errors are only printed, which leaves the previous wheel in place.
   */
  private void loadTurnplates(int type) {

    HashMap<String, String> params = new HashMap<>();
    params.put("requestTime", String.valueOf(System.currentTimeMillis()));
    params.put("type", type + "");

    String sign = NetUtil.getRequestSign(params);

    ApiClient.getInstance().getTurnplates(sign, params.get("requestTime"), type + "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).map(new ResultPassThroughFunc(this))
        .subscribe(ignored -> {
        }, error -> {
          error.printStackTrace();
        });
  }

  /**
   * Starts the load chain, because a successful level response sets the draw type and then loads
   * the slot list. It is also called after each handled rotation to refresh the remaining count.
   */
  private void loadUserLevel() {

    HashMap<String, String> params = new HashMap<>();
    params.put("requestTime", String.valueOf(System.currentTimeMillis()));

    String sign = NetUtil.getRequestSign(params);

    ApiClient.getInstance().getUserLevelInfo(sign, params.get("requestTime"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new ResultForwarder(this))
        .subscribe(ignored -> {

        }, error -> {
          error.printStackTrace();
        });
  }

  /**
   * Returns a plus sign followed by the slot value for the jb ident (a value of 50 gives +50), and
   * an empty suffix for every other ident.
   */
  private String getPrizeText(TurnplateBean bean) {
    String titlePrizeStr = "";
    if (bean.getIdent().equals("jb")) {
      titlePrizeStr = "+" + bean.getValue();
    }
    return titlePrizeStr;
  }

  private void setupWheel() {

    // Both arrays are sized to the slot list, so the wheel gets one colour, name and icon per
    // slot; every slot is white here.
    prizeColors = new Integer[turnplates.size()];
    prizeNames = new String[turnplates.size()];
    List<Bitmap> bitmaps = new ArrayList<>();
    for (int i = 0; i < turnplates.size(); i++) {
      if (i % 2 == 0) {
        prizeColors[i] = Color.parseColor("#FFFFFF");
      } else {
        prizeColors[i] = Color.parseColor("#FFFFFF");
      }

      // Slot 0 keeps turnplate 0 and slot i takes turnplate size minus i, so with 6 turnplates the
      // wheel shows turnplates 0, 5, 4, 3, 2, 1.
      if (i == 0) {
        // The name starts as the award name, is replaced by the goods name when goods exist, and
        // is replaced by fixed text when the ident is xxcy.
        String name = turnplates.get(i).getAward().getName();
        if (turnplates.get(i).getGoods() != null) {
          name = turnplates.get(i).getGoods().getName();
        }

        if (turnplates.get(i).getIdent().equals("xxcy")) {
          name = "谢谢参与";
        }

        prizeNames[i] = name + getPrizeText(turnplates.get(i));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), turnplates.get(i).getResId()));
      } else {
        // after the first slot the prizes are placed in reverse order
        String name = turnplates.get(turnplates.size() - i).getAward().getName();
        if (turnplates.get(turnplates.size() - i).getGoods() != null) {
          name = turnplates.get(turnplates.size() - i).getGoods().getName();
        }

        if (turnplates.get(turnplates.size() - i).getIdent().equals("xxcy")) {
          name = "谢谢参与";
        }
        prizeNames[i] = name + getPrizeText(turnplates.get(turnplates.size() - i));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(),
            turnplates.get(turnplates.size() - i).getResId()));
      }

      // Set inside the loop, so an empty slot list leaves the background's visibility as the
      // layout defines it.
      bigBgLayout.setVisibility(View.VISIBLE);

    }

    List<Bitmap> objects = WheelSurfView.prepareIcons(bitmaps);

    WheelSurfView.Builder config = new WheelSurfView.Builder()
        .setColors(prizeColors)
        .setTexts(prizeNames)
        .setTextColor(context.getResources().getColor(R.color.color_FE8D34))
        .setIcons(objects)
        .setType(1)
        .setTextSize(DeviceUtil.dip2px(12))
        .setCount(prizeNames.length)
        .build();
    wheelSurfView.setConfig(config);
    // The drawn slot is acted on in the listener's onFailed callback, which relies on
    // selectedTurnplate having been set by the draw response.
    wheelSurfView.setRotateListener(new AnimCallback() {
      @Override
      public void onFailed(int position, String des) {

        // A non-xxcy prize is handled after a 2000 ms delay: jb goes to the listener, and anything
        // else opens a reward dialog. For xxcy, requesting is cleared by the slot-list reload that
        // follows loadUserLevel.
        if (!selectedTurnplate.getIdent().equals("xxcy")) {
          handler.postDelayed(() -> {
            if (selectedTurnplate.getIdent().equals("jb")) {

              if (listener != null) {
                listener.onPrizeWon(selectedTurnplate);
              }

            } else {
              RewardDialog dialog = new RewardDialog(context, 2, selectedTurnplate);
              dialog.show();
            }
            requesting = false;
            loadUserLevel();

            if (listener != null) {
              listener.onDrawFinished();
            }

          }, 2000);
        } else {
          ToastUtils.setStyle(new BlackToastStyle());
          ToastUtils.show("谢谢参与");
          loadUserLevel();
          if (listener != null) {
            listener.onDrawFinished();
          }
        }
      }

      @Override
      public void onAnimate(ValueAnimator valueAnimator) {
      }

      @Override
      public void bindImage(ImageView goImg) {
      }
    });
  }

  /**
   * Must run after setContentView. It also starts the level load, so network work begins as soon
   * as the dialog is created.
   */
  private void initViews() {

    topImage = findViewById(R.id.top_iv);
    toLuckDrawImage = findViewById(R.id.to_luck_draw_iv);
    bigBgLayout = findViewById(R.id.big_bg);
    wheelSurfView = findViewById(R.id.wheelSurfView2);
    closeImage = findViewById(R.id.colose_iv);

    requestLuckDraw = findViewById(R.id.title_tv);
    desTv = findViewById(R.id.des_tv);

    closeImage.setOnClickListener(v -> onCloseClick(v));

    loadUserLevel();

    bigBgLayout.setOnClickListener(v -> onBigBgClick(v));
    toLuckDrawImage.setOnClickListener(v -> onLuckDrawClick(v));

    // The invite screen gets its own header image; the same instanceof check selects invite draw
    // counts in the click and level handlers.
    if (activity instanceof InviteFriendActivity) {
      topImage.setImageResource(R.mipmap.choujiang_top1);
    } else {
      topImage.setImageResource(R.mipmap.choujiang_top);
    }
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  private void onBigBgClick(View view) {
    dismiss();
  }

  /**
   * On the invite screen, a draw happens only while invite chances remain; otherwise the dialog
   * closes and reports no chance. On other screens, free chances or at least 100 gold allow a draw
   * (0 chances and 120 gold still draws); otherwise no chance is reported without closing. Before
   * the level info has loaded, the tap just closes the dialog.
   */
  private void onLuckDrawClick(View view) {
    if (userLevelInfo != null) {
      if (activity instanceof InviteFriendActivity) {
        if (userLevelInfo.getLucky_invite() > 0) {
          startDraw(drawType);
        } else {
          dismiss();
          if (listener != null) {
            listener.onNoChance();
          }
        }
      } else {
        if (userLevelInfo.getLucky() > 0) {
          startDraw(drawType);
        } else if (userLevelInfo.getGold() >= 100) {
          startDraw(drawType);
        } else {
          if (listener != null) {
            listener.onNoChance();
          }
        }
      }
    } else {
      dismiss();
    }

  }

  private Object applyTurnplateResult(Result result) {

    if (result.isSuccessful()) {
      selectedTurnplate = (TurnplateBean) result.data;
      // Cleared first and set again only when the drawn id matches a slot, so an unmatched result
      // leaves the dialog ready for another tap without rotating.
      requesting = false;

      for (int i = 0; i < turnplates.size(); i++) {
        if (turnplates.get(i).getId() == selectedTurnplate.getId()) {
          // rotateTo takes a one-based position, so a match at list index 0 rotates to 1.
          selectedIndex = i + 1;
          requesting = true;
          wheelSurfView.rotateTo(selectedIndex);
          break;
        }
      }
    } else {
      requesting = false;
      ToastUtils.setStyle(new BlackToastStyle());
      // On failure, the server message is shown in a black toast.
      ToastUtils.show(result.message);
    }

    return result;
  }

  private Object applyTurnplatesResult(Result result) {

    if (result.isSuccessful()) {
      requesting = false;
      // Unchecked cast of the response data to the slot list; the wheel is rebuilt from it right
      // away.
      turnplates = (List<TurnplateBean>) result.data;
      setupWheel();
    }
    return result;
  }

  private Object applyUserLevelResult(Result result) {
    if (result.isSuccessful()) {
      userLevelInfo = (UserLevelInfoBean) result.data;
      // On the invite screen this shows the remaining invite draws and uses type 2, or, when none
      // remain, swaps the title for an invite prompt and hides the count; either way slot list
      // type 2 is loaded. On other screens, free draws use type 1, otherwise type 3 with a
      // gold-cost text, and slot list type 1 is loaded.
      if (activity instanceof InviteFriendActivity) {
        if (userLevelInfo.getLucky_invite() > 0) {
          desTv.setText("剩余" + userLevelInfo.getLucky_invite() + "次");
          drawType = 2;
        } else {
          requestLuckDraw.setText("邀好友\n得抽奖");
          desTv.setVisibility(View.GONE);
        }
        loadTurnplates(2);
      } else {
        if (userLevelInfo.getLucky() > 0) {
          desTv.setText("剩余" + userLevelInfo.getLucky() + "次");
          drawType = 1;
        } else {
          desTv.setText("100金币/次");
          drawType = 3;
        }
        loadTurnplates(1);
      }
    }
    return result;
  }

  /**
   * Makes the dialog window fill the screen, centred, and cancellable by back or an outside touch.
   */
  private void initWindow() {
    Window win = this.getWindow();
    win.setGravity(Gravity.CENTER);

    getWindow().getWindowManager().getDefaultDisplay();

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;

    setCancelable(true);
    setCanceledOnTouchOutside(true);

    win.setAttributes(lp);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The system-bar flag lets the transparent status bar colour take effect. Content is set
    // before initViews so its findViewById lookups succeed.
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);

    setContentView(R.layout.dialog_luck_draw);
    initViews();
    initWindow();
  }

  public void setListener(LuckDrawListener listener) {
    this.listener = listener;
  }

  /**
   * Public entry points that forward a response Result to the matching private handler and return
   * the same object.
   */
  public Object acceptTurnplateResult(Result result) {
    return applyTurnplateResult(result);
  }

  public Object acceptTurnplatesResult(Result result) {
    return applyTurnplatesResult(result);
  }

  public Object acceptUserLevelResult(Result result) {
    return applyUserLevelResult(result);
  }

  /**
   * onPrizeWon receives only jb prizes, onDrawFinished follows each handled rotation, and
   * onNoChance fires when the user lacks draws or gold.
   */
  public interface LuckDrawListener {

    void onPrizeWon(TurnplateBean turnplateBean);

    void onDrawFinished();

    void onNoChance();

  }

}
