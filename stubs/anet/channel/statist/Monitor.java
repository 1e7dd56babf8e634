// Stand-in for the ACCS network layer (awcn): marks a class as one statistics record (module and point).
package anet.channel.statist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Monitor {

    String module();

    String monitorPoint();
}
