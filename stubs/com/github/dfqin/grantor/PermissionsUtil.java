// Stand-in for the permission helper: asks the system for permissions and passes its answer to a
// PermissionListener. Already granted -> permissionGranted at once; otherwise a headless support
// Fragment added to the activity (which must be a FragmentActivity) requests them
// (FragmentActivity hands this to ActivityCompat.requestPermissions) and forwards
// onRequestPermissionsResult.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions) {
        if (denied(activity, permissions).length == 0) {
            listener.permissionGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "grantor").commitAllowingStateLoss();
    }

    static String[] denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static class RequestFragment extends Fragment {

        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across rotation, so the listener is still here when the answer comes.
            setRetainInstance(true);
            // After the process was killed the fragment comes back empty and asks nothing.
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            // An interrupted request answers with empty arrays, which counts as denied.
            if (names.length > 0 && denied.isEmpty()) {
                listener.permissionGranted(permissions);
            } else {
                listener.permissionDenied(names.length > 0 ? denied.toArray(new String[0]) : permissions);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
