// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
    private String command;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + "}";
    }
}
