/*
 * Runtime annotation that marks a request class for signing: service and method go into the
 * signature and headers, and below Android M it turns on URL-encoding of params.
 */
package com.yixia.base.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiEndpoint {

    String service() default "";

    String method() default "";
}
