/* Stand-in for PermissionsDispatcher's PermissionRequest (stubs/): a pending request a rationale can
   go on with or drop. The app implements it under either name pair (proceed/cancel or the
   obfuscated a/b); each pair defaults to the other, so an implementation overrides one pair. */
package permissions.dispatcher;

public interface PermissionRequest {

    default void proceed() {
        a();
    }

    default void cancel() {
        b();
    }

    /** proceed. */
    default void a() {
        proceed();
    }

    /** cancel. */
    default void b() {
        cancel();
    }
}
