package thirdparty.leobert.pvselectorlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import thirdparty.leobert.pvselectorlib.model.FunctionConfig;
import thirdparty.leobert.pvselectorlib.model.PictureConfig;

/**
 * The picture selector: lists the phone's pictures (type 1: .jpg, .jpeg, .png) or videos (type 2:
 * .mp4) in DCIM/Camera and Pictures under external storage, newest first; a tap picks one (and
 * finishes in single choice), up to the most that may still be added; 完成 hands the picks to
 * PictureConfig's callback.
 */
public class PictureSelectorActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private final List<LocalMedia> chosen = new ArrayList<>();
    private FunctionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (FunctionConfig) getIntent().getSerializableExtra("function_config");
        if (config == null) {
            config = new FunctionConfig();
        }
        File root = Environment.getExternalStorageDirectory();
        for (File dir : new File[]{new File(root, "DCIM/Camera"), new File(root, "Pictures")}) {
            File[] list = dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    String n = f.getName().toLowerCase();
                    boolean video = n.endsWith(".mp4");
                    boolean picture = n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
                    if (config.getType() == 2 ? video : picture) {
                        files.add(f);
                    }
                }
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView done = new TextView(this);
        done.setText("完成");
        done.setPadding(32, 24, 32, 24);
        layout.addView(done);
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        layout.addView(list);
        setContentView(layout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int room = Math.max(1, config.getMaxSelectNum() - config.getSelectMedia_num_xy());
                if (chosen.size() < room) {
                    LocalMedia media = new LocalMedia(files.get(position).getPath(), config.getType() == 2 ? 2 : 1);
                    media.setPosition(chosen.size());
                    chosen.add(media);
                }
                if (config.getSelectMode() == 2 || chosen.size() >= room) {
                    finishWithChoice();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChoice();
            }
        });
    }

    private void finishWithChoice() {
        finish();
        PictureConfig.deliver(new ArrayList<>(chosen));
    }
}
