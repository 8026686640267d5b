// Stand-in for Realm Java's @Ignore (the Realm AAR is unusable here): a field carrying it is not
// written to the Realm file, so objects read back have the field's default value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
