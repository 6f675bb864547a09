/* Stand-in for PermissionsDispatcher's @RuntimePermissions (stubs/): marker only; the app's hand-written
   *Permissions helpers do the dispatching, nothing is generated. */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
