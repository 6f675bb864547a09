/* Stand-in for PermissionsDispatcher's PermissionRequest (stubs/): a pending request a rationale can
   go on with or drop. */
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
