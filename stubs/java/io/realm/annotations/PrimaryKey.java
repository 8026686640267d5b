// Stand-in for Realm Java's @PrimaryKey (the Realm AAR needs its bytecode plugin and native library,
// unusable here): marks the field that identifies a stored object; copyToRealmOrUpdate matches on it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
