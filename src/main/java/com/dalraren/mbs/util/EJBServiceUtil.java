/*
 * Builds portable global JNDI names of the form java:global/mbs/mbs-ejb/<bean>!<interface>, with
 * the application and module names fixed in code.
 */
package com.dalraren.mbs.util;

/**
 * This utility class provides methods for simplifying retrieval of bean JNDI names.
 */
public class EJBServiceUtil {

    public static String getRemoteEJBJNDIName(String beanName, Class ejbInterface) {
        String scope = "global";
        String appName = "mbs";
        String moduleName = "mbs-ejb";
        String viewClassName = ejbInterface.getName();
        String lookupName = "java:" + scope + "/" + appName + "/" + moduleName + "/" + beanName + "!" + viewClassName;
        return lookupName;
    }

    /**
     * Uses the bean class's simple name, so Foo.class with interface com.x.Bar gives
     * java:global/mbs/mbs-ejb/Foo!com.x.Bar.
     */
    public static String getRemoteEJBJNDIName(Class ejbBean, Class ejbInterface) {
        String beanName = ejbBean.getSimpleName();
        return getRemoteEJBJNDIName(beanName, ejbInterface);
    }
}
