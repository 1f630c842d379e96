package com.valvarel.teltetra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * Base of the JMSDK part's feed fragments; each names its content layout (0 when it inflates its
 * own in onCreateView). mActivity and mContext are the host while attached.
 */
public abstract class BaseFragment2 extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    protected abstract int getContentViewId();

    /**
     * Asks for one permission; when the user declined it before, first shows why (rationale) and
     * asks again from the dialog's button. The answer comes to onRequestPermissionsResult.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
