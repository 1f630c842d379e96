/*
 * Shows the user's bound citizen cards, refetching them from card/list on every resume and
 * rebuilding the adapter from each reply. A tap returns that card's number as the activity result
 * and closes the screen. A long press asks for confirmation, posts card/del for that card and
 * removes the row locally once the reply passes the response check. The header row opens the
 * binding screen with a plain startActivity, so a newly bound card appears through the onResume
 * refetch rather than through a result. mBindingCardList and mBindListAdapter are shared by the
 * click and delete callbacks and exist only after a successful fetch.
 */
package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenBindingListAdapter;
import com.valvarel.citizencard.bean.CitizenBindListBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenCommonResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryCardListResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class CitizenBindingListActivity extends BaseActivity implements View.OnClickListener {

  public static final String CARD_TYPE_CITIZEN_CARD = "CITIZEN_CARD";
  public static final String CARD_TYPE_SCHOOL_CARD = "SCHOOL_CARD";
  public static final String CARD_TYPE_ALL = "ALL";
  public static final String EXTRA_SELECTED_CARD_NO = "selected_card_no";

  public static final int REQUEST_CODE_FOR_BINDING_CARD = 105;

  private ImageView mActionBarBackIv;
  private TextView mActionBarTitleTv;
  private ListView mBindingListView;
  private CitizenBindingListAdapter mBindListAdapter;
  /**
   * Null until the first successful card/list reply. Each later reply replaces it rather than
   * merging into it, and the click handlers index into it by row position.
   */
  private ArrayList<CitizenBindListBean> mBindingCardList;
  private RelativeLayout mRlBindingCard;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_binding_card_list);
    initViews();

  }

  private void initViews() {
    mActionBarBackIv = (ImageView) findViewById(R.id.iv_left);
    mActionBarTitleTv = (TextView) findViewById(R.id.tv_title);
    mBindingListView = (ListView) findViewById(R.id.lv_binding_list);
    mRlBindingCard = (RelativeLayout)findViewById(R.id.rl_binding_card);

    mActionBarBackIv.setOnClickListener(this);
    mRlBindingCard.setOnClickListener(this);

    mActionBarTitleTv.setText("绑定市民卡列表");
  }

  private void getBindingCardList() {
    showProgressDialog();

    HashMap<String, Object> requestPara = new HashMap<>();
    // Always asks for citizen cards only, while the binding screen can send ALL.
    requestPara.put("cardType", "CITIZEN_CARD");

    HttpRequest.getInstance().postRequest("card/list", requestPara, new HttpRequest.ResponseListener() {
      @Override
      public void onSuccess(Object response) {

      }

      @Override
      public void onError(int errorResult, String error) {
        // A failed fetch hides the dialog without any toast, and skips even that when the activity
        // is finishing or paused.
        if (isFinishing() || isPause()) {
          return;
        }
        hideProgressDialog();
      }

      @Override
      public void onResponse(String url, String responseStr, Headers headers) {
        hideProgressDialog();

        CitizenQueryCardListResBody response = CitizenRequestConstant.parseHttpResponse(CitizenBindingListActivity.this, CitizenQueryCardListResBody.class, responseStr);
        if (response == null || !CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenBindingListActivity.this, response, true)) {
          return;
        }

        // Replaces the whole list; the adapter and listeners are then rebuilt around the new list.
        mBindingCardList = response.apiResult;

        initBindListView();
      }
    });
  }

  private void initBindListView() {
    // A fresh adapter and fresh listeners are set on every successful fetch, so each resume resets
    // the list view to the server's data.
    mBindListAdapter = new CitizenBindingListAdapter(mBindingCardList, this);
    mBindingListView.setAdapter(mBindListAdapter);

    mBindingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleSelectedCard(position);
      }
    });

    mBindingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      // Returning true consumes the long press, so the item click, which would return a card and
      // finish, does not also fire.
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CitizenBindingListActivity.this);
        builder.setMessage("确认解绑？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {

          }
        });

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // position is the row pressed when the dialog opened. It is passed on so the same
            // index can be removed after the delete succeeds.
            unBindingCard(String.valueOf(mBindingCardList.get(position).id), position);
          }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return true;
      }
    });


  }


  /**
   * Deletes one card on the server and, only after a reply that passes checkIsHttpResponseSuccess,
   * drops row whichToClick from the local list. Errors leave the list unchanged and show the
   * generic error toast.
   */
  private void unBindingCard(String id, final int whichToClick) {
    showProgressDialog();

    // Fills the path template: id 42 gives card/del/42. The request carries no parameter map.
    String url = "card/del/{cardId}".replace("{cardId}", id);
    HttpRequest.getInstance().postRequest(url, null, new HttpRequest.ResponseListener() {

      @Override
      public void onSuccess(Object response) {

      }

      @Override
      public void onError(int errorResult, String error) {
        if (isFinishing() || isPause()) {
          return;
        }
        hideProgressDialog();
        ToastUtils.showCToast(getApplicationContext(), CitizenBindingListActivity.this.getResources().getString(R.string.error_tips));
      }

      @Override
      public void onResponse(String url, String responseStr, Headers headers) {
        hideProgressDialog();

        CitizenCommonResBody response = CitizenRequestConstant.parseHttpResponse(CitizenBindingListActivity.this, CitizenCommonResBody.class, responseStr);
        if (response == null || !CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenBindingListActivity.this, response, true)) {
          return;
        }

        updateDataList(whichToClick);
      }
    });
  }

  private void updateDataList(int whichToClick) {
    // Removes by index, so whichToClick must still point at the same card in mBindingCardList.
    // notifyDataSetChanged then redraws the adapter built over that same list object.
    mBindingCardList.remove(whichToClick);

    mBindListAdapter.notifyDataSetChanged();
  }

  private void handleSelectedCard(int whichToClick) {
    Intent intent = new Intent();
    // Hands back only the card number, under EXTRA_SELECTED_CARD_NO, to the screen that started
    // this one.
    intent.putExtra(EXTRA_SELECTED_CARD_NO, mBindingCardList.get(whichToClick).cardNo);
    setResult(RESULT_OK, intent);
    finish();
  }


  private void goToBindingCardPage(){
    Intent intent = new Intent(this, CitizenBindingCardActivity.class);
    // Started without a request code, so no result returns here. The new card shows up because
    // onResume refetches the list.
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    // Taps that ButtonUtils flags as a fast repeat on the same view id are ignored.
    if (!ButtonUtils.isFastDoubleClick(v.getId())) {
      switch (v.getId()) {
        case R.id.rl_binding_card:
          goToBindingCardPage();
          break;
        case R.id.iv_left:
          finish();
          break;
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // Runs on first show and after returning from any other screen, such as the binding page, so
    // each return reloads the list from the server.
    getBindingCardList();
  }
}
