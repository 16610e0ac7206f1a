/*
 * Serializable holder for an app's name and icon source, nested as Apps, Ama, AppInfo and
 * Resources, then AppIcon. The nested classes are non-static, so each one needs an instance of its
 * enclosing class before it can be created.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Apps implements Serializable {

    public Ama ama;

    public class Ama implements Serializable{

        public AppInfo appInfo;
        public Resources resources;

        public class AppInfo implements Serializable{

            public String appName;

        }

        public class Resources implements Serializable{

            public AppIcon appIcon;

            public class AppIcon implements Serializable{

                public String src;

            }
        }
    }
}
