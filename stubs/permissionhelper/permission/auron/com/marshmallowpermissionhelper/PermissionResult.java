// Stand-in for the marshmallowpermissionhelper library's PermissionResult: the outcome of a permission request.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
