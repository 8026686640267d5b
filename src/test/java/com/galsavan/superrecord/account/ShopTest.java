/*
 * Robolectric tests of the gold shop: the shop list, the goods page with its HTML description, the
 * order forms, and the exchange records. earnGold builds a 300-gold balance through server task
 * claims, and openGoods goes from the shop list to a goods page while checking that the server's
 * description reaches the WebView. The purchase test then fills the delivery form step by step and
 * checks the balance on the server through gold(). The last two tests skip the shop and start an
 * order form directly with a ShopBean built by hand.
 */
package com.galsavan.superrecord.account;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.ChangeSuccessActivity;
import com.galsavan.superrecord.activity.DrawSkinActivity;
import com.galsavan.superrecord.activity.OrderConfigActivity;
import com.galsavan.superrecord.activity.ShopActivity;
import com.galsavan.superrecord.activity.ShopInfoActivity;
import com.galsavan.superrecord.activity.ShopWebActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gold shop, its goods page, the order form and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerScreenTest {

    /** Gold from two tasks: the phone bound at sign-up (100) and one invited friend (200). */
    private void earnGold() {
        // The sign-in comes first because both the invite link and the task claims act for this
        // user.
        User me = login(PHONE);
        friendSignsUpInvitedBy(me, "13700137000");
        // Each claim passes a task id with the literal arguments "1" and "0" and must succeed; the
        // total is checked to be exactly 300 because the purchase test expects to spend it down to
        // 0.
        for (String task : new String[]{"4", "12"}) {
            String rt = now();
            assertTrue(ApiClient.getInstance().receiveTaskGold(sign(rt), rt, task, "1", "0").toBlocking().single().isSuccessful());
        }
        assertEquals(300, gold());
    }

    private ShopWebActivity openGoods(String name, String description) {
        ShopActivity shop = start(ShopActivity.class);
        // Lays the screen out so that the list binds its rows and the text searches below can find
        // them.
        layout(shop);
        // A known item is looked up first to confirm that the server's list has loaded before any
        // row is tapped.
        assertNotNull(findText(shop, "视频平台月卡"));
        // The title text itself may not take clicks, so the tap goes to the nearest ancestor that
        // does, normally the row.
        click(clickableAround(findText(shop, name)));
        ShopWebActivity goods = follow(nextStarted(shop), ShopWebActivity.class);
        assertEquals(name, ((TextView) goods.findViewById(R.id.title_tv)).getText().toString());
        WebView detail = goods.findViewById(R.id.webview);
        // The shadow returns the HTML last handed to loadDataWithBaseURL, so this checks the
        // description that was actually loaded, not the view's drawing.
        assertTrue("the server's description is shown",
                shadowOf(detail).getLastLoadDataWithBaseURL().data.contains(description));
        return goods;
    }

    @Test
    public void goldBuysAnItemThroughTheDeliveryForm() {
        earnGold();
        ShopActivity shop = start(ShopActivity.class);
        layout(shop);
        // The balance shown matches the 300 earned, so the shop reads the server's value.
        assertEquals("300", ((TextView) shop.findViewById(R.id.mission_number_tv)).getText().toString());

        ShopWebActivity goods = openGoods("定制鼠标垫", "包邮寄送，填写收货地址");
        click(goods.findViewById(R.id.next_btn));
        OrderConfigActivity form = follow(nextStarted(goods), OrderConfigActivity.class);
        click(form.findViewById(R.id.next_btn));
        // The form checks its fields in order: first an empty recipient name, then, once name and
        // phone are typed, a missing region.
        assertEquals("收件人不能为空", lastToast());
        type(form.findViewById(R.id.name_tv), "张三");
        type(form.findViewById(R.id.phone_tv), PHONE);
        click(form.findViewById(R.id.next_btn));
        assertEquals("请先选择所在地", lastToast());
        click(form.findViewById(R.id.city_des_ly));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The region picker is accepted without scrolling, so it keeps its preselected place,
        // which the next line reads back.
        click(findText(picker.getWindow().getDecorView(), "完成"));
        assertEquals("湖南省长沙市雨花区", ((TextView) form.findViewById(R.id.show_city_tv)).getText().toString());
        type(form.findViewById(R.id.address_tv), "人民路1号");
        click(form.findViewById(R.id.next_btn));

        ChangeSuccessActivity done = follow(nextStarted(form), ChangeSuccessActivity.class);
        assertEquals("我们将会在7-10个工作日内发放兑换物品",
                ((TextView) done.findViewById(R.id.tips_tv)).getText().toString());
        // The balance drops from 300 to 0, so the item's price equals the whole balance.
        assertEquals("the item's price was paid in gold", 0, gold());

        ShopInfoActivity records = start(ShopInfoActivity.class);
        assertNotNull(findText(records, "定制鼠标垫"));
        // The exchange records list both the item and a second line of text for that record.
        assertNotNull(findText(records, "录屏大师平台赠送"));
    }

    @Test
    public void anItemDearerThanTheGoldIsRefusedAndNoRecordAppears() {
        login(PHONE);
        // This user never earned gold, so the same item is out of reach.
        ShopWebActivity goods = openGoods("定制鼠标垫", "包邮寄送，填写收货地址");
        click(goods.findViewById(R.id.next_btn));
        assertEquals("金币不足！", lastToast());
        // The refusal shows a toast and opens no order form.
        assertNull(nextStarted(goods));

        ShopInfoActivity records = start(ShopInfoActivity.class);
        // With no exchange made, the records screen shows its empty-state layout.
        assertTrue(records.findViewById(R.id.emery_top_ly).isShown());
    }

    @Test
    public void aSkinOrderWhoseSkinListFailedToLoadAsksForASkin() {
        login(PHONE);
        // The ShopBean is built by hand with id 3, type 5 and mtype 1, and passed as the "bean"
        // extra, as the shop would pass it.
        ShopBean skinVoucher = new ShopBean();
        skinVoucher.setId(3);
        skinVoucher.setType(5);
        skinVoucher.setMtype(1);
        // The server is made unreachable before the form opens, so its skin list request fails to
        // connect and no skin can be chosen.
        serverDown(true);
        DrawSkinActivity form = start(DrawSkinActivity.class, new Intent(app, DrawSkinActivity.class).putExtra("bean", skinVoucher));
        type(form.findViewById(R.id.video_id_tv), "123456");
        click(form.findViewById(R.id.commit_order));
        // A typed id alone is not enough: the commit is refused until a skin is picked.
        assertEquals("请选择皮肤", lastToast());
    }

    @Test
    public void aPrizeRechargedToAPhoneNeedsNoQqOrWechatChoice() {
        login(PHONE);
        ShopBean prize = new ShopBean();
        prize.setId(3);
        prize.setType(6);
        prize.setMtype(2);
        // Besides the bean, the form gets "isupdate" true and "oeid" 1.
        OrderConfigActivity form = start(OrderConfigActivity.class, new Intent(app, OrderConfigActivity.class)
                .putExtra("bean", prize).putExtra("isupdate", true).putExtra("oeid", 1));
        // For this bean the QQ or WeChat choice row is hidden, leaving only the number field.
        assertFalse(form.findViewById(R.id.video_type_ly).isShown());
        type(form.findViewById(R.id.video_id_tv), PHONE);
        click(form.findViewById(R.id.next_btn));
        // No toast at all during the test means that none of the form's checks rejected the input.
        assertNull("the order is sent", lastToast());
    }
}
