// Stand-in for React Native's ReactTextInputManager: only its log tag is used here.
package com.facebook.react.views.textinput;

public class ReactTextInputManager {
    public static final String TAG = "ReactTextInputManager";
}
