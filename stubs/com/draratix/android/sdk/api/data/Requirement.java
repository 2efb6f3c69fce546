package com.draratix.android.sdk.api.data;

/**
 * Stand-in for an information requirement of the offers server.
 */
public class Requirement {

    private final String type;
    private final String name;
    private final String feature;
    private final String packageName;

    public Requirement(String type, String name, String feature, String packageName) {
        this.type = type;
        this.name = name;
        this.feature = feature;
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFeature() {
        return feature;
    }

    public String getPackage() {
        return packageName;
    }
}
