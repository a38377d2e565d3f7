package com.dalraren.mbs;

import com.dalraren.mbs.util.App;
import com.dalraren.mbs.util.EJBServiceUtil;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Starts TomEE embedded once per test run, as the README's start does, with the exploded EAR
 * target/mbs deployed as the application mbs.
 */
public class MBSServer {
    /**
     * Shared by every test class in the same JVM. start() is synchronized, so only one container
     * is ever created.
     */
    private static Container container;

    public static synchronized void start() throws Exception {
        if (container == null) {
            container = new Container(new Configuration().loadFrom("src/main/tomee/tomee-embedded.properties"));
            container.deploy("mbs", new File("target/mbs"));
        }
    }

    /**
     * The bean's global JNDI name, as admin clients look it up.
     */
    public static <T> T lookup(Class<?> bean, Class<T> view) throws Exception {
        // Starts the container on first use, so test classes need no setup of their own.
        start();
        return view.cast(App.webContext().lookup(EJBServiceUtil.getRemoteEJBJNDIName(bean, view)));
    }
}
