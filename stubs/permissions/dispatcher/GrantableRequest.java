/* Stand-in for PermissionsDispatcher's GrantableRequest (stubs/): a PermissionRequest that can also
   run the guarded action once granted; grant and its obfuscated name c default to each other. */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    default void grant() {
        c();
    }

    /** grant. */
    default void c() {
        grant();
    }
}
