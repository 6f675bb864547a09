/* Stand-in for PermissionsDispatcher's GrantableRequest (stubs/): a PermissionRequest that can also
   run the guarded action once granted. */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    void grant();
}
