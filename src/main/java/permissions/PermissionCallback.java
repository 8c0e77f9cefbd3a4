/*
 * The two outcomes of a permission request from PermissionFragment.
 */
package permissions;

/** The answer to a permission request. */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
