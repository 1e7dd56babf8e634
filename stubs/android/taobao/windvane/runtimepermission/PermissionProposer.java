// Stand-in for the WindVane web container SDK: asks the user for runtime permissions on behalf of a plugin.
package android.taobao.windvane.runtimepermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task once permissions are granted. What is already granted runs at once; otherwise the
 * activity asks the user (after showing the rationale when Android says it should be shown) and
 * the granted or denied task runs with the answer. A context that is no activity cannot ask, so
 * the denied task runs.
 */
public class PermissionProposer {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    /** One request for a set of permissions. */
    public static class PermissionRequestTask {

        private final Context context;
        private final String[] permissions;
        private String rationalStr;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.onGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.onDenied = task;
            return this;
        }

        public void execute() {
            if (context == null) {
                finish(false);
                return;
            }
            final String[] missing = missing();
            if (missing.length == 0) {
                finish(true);
                return;
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                finish(false);
                return;
            }
            final Activity activity = (Activity) context;
            if (!TextUtils.isEmpty(rationalStr) && shouldShowRationale(activity, missing)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationalStr)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request(activity, missing);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish(false);
                            }
                        })
                        .show();
            } else {
                request(activity, missing);
            }
        }

        private String[] missing() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing.toArray(new String[0]);
        }

        private static boolean shouldShowRationale(Activity activity, String[] permissions) {
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        private void request(Activity activity, String[] missing) {
            RequestFragment fragment = new RequestFragment();
            fragment.task = this;
            fragment.permissions = missing;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        }

        void finish(boolean granted) {
            Runnable task = granted ? onGranted : onDenied;
            if (task != null) {
                task.run();
            }
        }
    }

    /** A view-less fragment that asks for the permissions and takes the answer. */
    public static class RequestFragment extends Fragment {

        static final String TAG = "WVPermissionRequest";
        private static final int REQUEST_CODE = 0x5750;

        PermissionRequestTask task;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (task == null) {
                // Made again by the system after a restart: the task is gone.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
            }
            PermissionRequestTask finished = task;
            task = null;
            remove();
            if (finished != null) {
                finished.finish(granted);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
