package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.valvarel.citizencard.activity.CitizenAddressManageActivity;
import com.valvarel.citizencard.activity.CitizenCreateAddressActivity;
import com.valvarel.citizencard.activity.CitizenEditAddressActivity;
import com.valvarel.citizencard.activity.CitizenSelectAddressListActivity;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.util.CitizenConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.citizencard.AddressPaths;

/** Delivery addresses: add, edit, delete, pick, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    private static JsonArray addresses(Server s) {
        return AddressPaths.addresses(s.data).getAsJsonArray("addresses");
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            ActivityController<CitizenAddressManageActivity> c = Robolectric.buildActivity(CitizenAddressManageActivity.class).setup();
            CitizenAddressManageActivity m = c.get();
            ListView list = (ListView) m.findViewById(R.id.list_view_address_manage);
            HomeScreen.waitFor(() -> list.getAdapter().getCount() == 1);

            m.findViewById(R.id.rl_new_address).performClick();
            CitizenCreateAddressActivity create = Robolectric.buildActivity(CitizenCreateAddressActivity.class,
                    shadowOf(m).getNextStartedActivity()).setup().get();
            ((EditText) create.findViewById(R.id.et_person_name)).setText("李四");
            ((EditText) create.findViewById(R.id.et_person_phone_num)).setText("13900000002");
            ((EditText) create.findViewById(R.id.et_detail_address)).setText("解放路8号");
            create.findViewById(R.id.btn_save_address).performClick();
            HomeScreen.waitFor(create::isFinishing);
            assertEquals(CitizenConstant.New_Address_Result_Save, shadowOf(create).getResultCode());
            c.pause().resume();
            HomeScreen.waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());

            list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_edit).performClick();
            Intent edit = shadowOf(m).getNextStartedActivity();
            assertEquals("李四", ((CitizenAddressBean) edit.getSerializableExtra("editAddress")).name);
            CitizenEditAddressActivity e = Robolectric.buildActivity(CitizenEditAddressActivity.class, edit).setup().get();
            ((EditText) e.findViewById(R.id.et_edit_detail_address)).setText("解放路9号");
            e.findViewById(R.id.btn_delete_address).performClick();
            HomeScreen.waitFor(e::isFinishing);
            assertEquals(true, e.isFinishing());
            assertEquals("解放路9号", addresses(s).get(1).getAsJsonObject().get("address").getAsString());

            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            HomeScreen.waitFor(() -> addresses(s).size() == 1 && list.getAdapter().getCount() == 1);
            assertEquals("李四", addresses(s).get(0).getAsJsonObject().get("name").getAsString());
        }
    }

    @Test
    public void pickAnAddressForAnOrder() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenSelectAddressListActivity a = Robolectric.buildActivity(CitizenSelectAddressListActivity.class).setup().get();
            ListView list = (ListView) a.findViewById(R.id.list_view_address_manage);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            list.performItemClick(list.getChildAt(0), 0, 0);
            CitizenAddressBean picked = (CitizenAddressBean) shadowOf(a).getResultIntent()
                    .getSerializableExtra(CitizenConstant.Create_New_Address_Key);
            assertEquals("市民大道100号3栋201", picked.address);
        }
    }

    @Test
    public void aWrongPhoneNumberIsRefusedBeforeSending() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenCreateAddressActivity create = Robolectric.buildActivity(CitizenCreateAddressActivity.class).setup().get();
            ((EditText) create.findViewById(R.id.et_person_name)).setText("王五");
            ((EditText) create.findViewById(R.id.et_person_phone_num)).setText("12345");
            ((EditText) create.findViewById(R.id.et_detail_address)).setText("解放路8号");
            create.findViewById(R.id.btn_save_address).performClick();
            assertEquals("请输入11位正确的手机号!", ShadowToast.getTextOfLatestToast());
            assertEquals(1, addresses(s).size());
        }
    }
}
