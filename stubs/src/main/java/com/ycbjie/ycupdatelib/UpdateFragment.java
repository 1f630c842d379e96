package com.ycbjie.ycupdatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the update library's dialog (not served here), written from its caller: offers
 * the new version with its description; "立即更新" downloads the APK from the given URL into the
 * app's cache folder. A forced update cannot be put off.
 */
public class UpdateFragment extends DialogFragment {

    public static final String TAG = "UpdateFragment";

    private boolean force;
    private String apkUrl;
    private String apkName;
    private String desc;

    public static void showFragment(Activity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String packageName) {
        UpdateFragment f = new UpdateFragment();
        f.force = isForceUpdate;
        f.apkUrl = apkUrl;
        f.apkName = apkName;
        f.desc = desc;
        f.setCancelable(!isForceUpdate);
        f.show(activity.getFragmentManager(), TAG);
    }

    public File apkFile() {
        return new File(getActivity().getCacheDir(), apkName + ".apk");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本")
                .setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(getActivity().getApplicationContext(), apkFile());
                    }
                });
        if (!force) {
            b.setNegativeButton("以后再说", null);
        }
        return b.create();
    }

    private void download(final android.content.Context context, final File target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(apkUrl).openConnection();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception e) {
                    target.delete();
                }
            }
        }).start();
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }
}
