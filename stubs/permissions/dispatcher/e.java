/* Stand-in for PermissionsDispatcher's @OnPermissionDenied under its obfuscated letter `e` (stubs/): marker only;
   `a` is value. */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface e {

    String[] a();
}
