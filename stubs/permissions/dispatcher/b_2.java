/* Stand-in for PermissionsDispatcher's GrantableRequest under its obfuscated name `b_2` (stubs/):
   a()=proceed, b()=cancel, c()=grant. */
package permissions.dispatcher;

public interface b_2 extends GrantableRequest {
}
