package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valvarel.citizencard.activity.CitizenCardRechargeActivity;
import com.valvarel.citizencard.activity.CitizenEditPersonInfoActivity;
import com.valvarel.citizencard.activity.CitizenPersonalCenterActivity;
import com.valvarel.citizencard.activity.Citizen_Activity_order_manager;
import com.valvarel.citizencard.util.CitizenUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import standin.citizencard.OrderPaths;

/** Personal center (reached from the home) and log out, recharge hand-off, recharge orders. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoggedInCitizenTappingTheirNameOnTheHomeOpensThePersonalCenter() throws Exception {
        com.google.gson.JsonObject data = standin.citizencard.CitizenCardServer.loadData();
        data.getAsJsonObject("sessions").addProperty("SESSION=s1", "13800000001");
        com.valvarel.citizencard.util.SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", "SESSION=s1");
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), new com.google.gson.Gson().fromJson(
                "{\"retCode\":\"0000\",\"apiResult\":{\"nickName\":\"张三\"}}", com.valvarel.citizencard.bean.CitizenLoginInfoBean.class));
        try (HomeScreen home = new HomeScreen(data)) {
            home.controller.windowFocusChanged(true); // the home in front, as on a phone
            home.activity.findViewById(R.id.citizen_username).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(CitizenPersonalCenterActivity.class.getName(),
                    shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editTheNicknameThenLogOut() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenPersonalCenterActivity p = Robolectric.buildActivity(CitizenPersonalCenterActivity.class).setup().get();
            TextView name = (TextView) p.findViewById(R.id.tv_user_nick_name);
            assertEquals("张三", name.getText().toString());
            p.findViewById(R.id.iv_user_head_portrait).performClick();
            Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
            CitizenEditPersonInfoActivity e = Robolectric.buildActivity(CitizenEditPersonInfoActivity.class, edit).setup().get();
            ((EditText) e.findViewById(R.id.et_nick_name)).setText("张小三");
            e.findViewById(R.id.btn_save_info).performClick();
            HomeScreen.waitFor(e::isFinishing);
            shadowOf(p).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
            HomeScreen.waitFor(() -> "张小三".equals(name.getText().toString()));
            assertEquals("张小三", name.getText().toString());

            p.findViewById(R.id.btn_exit_login).performClick();
            confirm();
            HomeScreen.waitFor(() -> CitizenUserManager.getUserInfo(p) == null);
            assertEquals(null, CitizenUserManager.getUserInfo(p));
            assertFalse(s.data.getAsJsonObject("sessions").has("SESSION=t1"));
        }
    }

    @Test
    public void afterLoggingOutTheCitizenComesBackAndTapsCardManagement() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            org.robolectric.android.controller.ActivityController<CitizenPersonalCenterActivity> c =
                    Robolectric.buildActivity(CitizenPersonalCenterActivity.class).setup();
            CitizenPersonalCenterActivity p = c.get();
            p.findViewById(R.id.btn_exit_login).performClick();
            confirm();
            HomeScreen.waitFor(() -> CitizenUserManager.getUserInfo(p) == null);
            c.pause().resume();
            shadowOf(p).clearNextStartedActivities();
            p.findViewById(R.id.ll_my_card_manage).performClick();
            assertEquals(com.valvarel.citizencard.activity.CitizenLoginActivity.class.getName(),
                    shadowOf(p).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, shadowOf(p).getNextStartedActivity());
        }
    }

    @Test
    public void rechargeHandsTheCitizenToTheChargingApp() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenCardRechargeActivity r = Robolectric.buildActivity(CitizenCardRechargeActivity.class).setup().get();
            HomeScreen.waitFor(() -> "2153000012345678".equals(((TextView) r.findViewById(R.id.tv_card_no)).getText().toString()));
            r.findViewById(R.id.tv_gotopay).performClick();
            // The charging app isn't installed: its install is offered.
            assertEquals(null, shadowOf(r).getNextStartedActivity());
            confirm();
            assertEquals("market://details?id=com.cylalix.ks", shadowOf(r).getNextStartedActivity().getDataString());

            Server.installChargingApp();
            Thread.sleep(600); // past the screen's double-tap guard
            r.findViewById(R.id.tv_gotopay).performClick();
            Intent next = shadowOf(r).getNextStartedActivity();
            assertEquals(new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity"), next.getComponent());
            assertEquals("13800000001", next.getStringExtra("mobileNumber"));
        }
    }

    @Test
    public void rechargeOrdersCancelAnUnpaidOneDeleteAClosedOne() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Citizen_Activity_order_manager m = Robolectric.buildActivity(Citizen_Activity_order_manager.class).setup().get();
            ListView list = (ListView) m.findViewById(R.id.lv_recharge_orders);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            assertEquals(3, list.getAdapter().getCount());
            JsonArray orders = OrderPaths.orders(s.data).getAsJsonArray("RECHARGE");

            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_abolish_order).performClick();
            confirm();
            // the list reloads with the cancel's answer: delete only once that reload is in
            HomeScreen.waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("CLOSED", orders.get(0).getAsJsonObject().get("status").getAsString());

            HomeScreen.waitFor(() -> list.getAdapter().getCount() == 3);
            list.getAdapter().getView(2, null, list).findViewById(R.id.tv_del_order).performClick();
            confirm();
            HomeScreen.waitFor(() -> orders.size() == 2 && list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
        }
    }

    @Test
    public void payingAWaitingRechargeOrderHandsItsCardToTheChargingApp() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Server.installChargingApp();
            Citizen_Activity_order_manager m = Robolectric.buildActivity(Citizen_Activity_order_manager.class).setup().get();
            ListView list = (ListView) m.findViewById(R.id.lv_recharge_orders);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pay_order).performClick();
            Intent next = shadowOf(m).getNextStartedActivity();
            assertEquals(new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity"), next.getComponent());
            assertEquals("2153000012345678", next.getStringExtra("card_no"));
        }
    }

    @Test
    public void anOrderStillUnpaidCannotBeDeleted() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Citizen_Activity_order_manager m = Robolectric.buildActivity(Citizen_Activity_order_manager.class).setup().get();
            ListView list = (ListView) m.findViewById(R.id.lv_recharge_orders);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_del_order).performClick();
            confirm();
            HomeScreen.waitFor(() -> "订单不可删除".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
            assertEquals("订单不可删除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(3, OrderPaths.orders(s.data).getAsJsonArray("RECHARGE").size());
        }
    }
}
