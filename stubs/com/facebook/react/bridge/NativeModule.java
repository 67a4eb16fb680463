// Stand-in for React Native's NativeModule: what JS finds by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
