/*
 * A fragment that asks for a set of permissions and reports the result through one callback. Set
 * the permissions and the callback first, then call request(). If everything is already granted,
 * onGranted comes at once. Otherwise the system dialog's answer arrives in
 * onRequestPermissionsResult.
 */
package permissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import base.BaseFragment;

/** A screen that asks for permissions: granted ones answer at once, others after the user's choice. */
public class PermissionFragment extends BaseFragment {

    private String[] permissions;
    private PermissionCallback callback;

    public PermissionFragment withPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionFragment setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Needs the fragment attached, because requireContext() throws otherwise.
     */
    public void request(int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // When any one permission is missing, the whole list is requested again.
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        callback.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single refusal is enough to report onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result, which comes when the request is interrupted, calls neither callback.
        if (grantResults.length > 0) callback.onGranted();
    }
}
