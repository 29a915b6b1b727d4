package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the launchable apps on the device; tapping one hands its PackageModel to the
 * listener. The listener decides whether the dialog closes.
 */
public class ConfirmationDialog extends Dialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(PackageModel option);
    }

    private final List<PackageModel> options;
    private OnOptionSelectedListener listener;

    public ConfirmationDialog(Context context) {
        super(context);
        options = loadLaunchableApps(context);

        List<String> labels = new ArrayList<>(options.size());
        for (PackageModel option : options) {
            labels.add(option.label);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOptionSelected(options.get(position));
                }
            }
        });
        setContentView(listView);
    }

    public void setOnConfirmListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    private static List<PackageModel> loadLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);

        List<PackageModel> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // This app is never offered as its own face-down target.
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            apps.add(new PackageModel(info.activityInfo.packageName, info.loadLabel(pm).toString(),
                    info.activityInfo.applicationInfo));
        }
        return apps;
    }
}
