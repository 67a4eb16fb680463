// Stand-in for React Native's ViewManager: a native view type for JS (this app registers none).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
