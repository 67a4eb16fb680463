// Stand-in for the OPPO/Heytap push SDK's CommandMessage: a command's code and answer.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class CommandMessage implements Serializable {
    private final int command;
    private final String content;

    public CommandMessage(int command, String content) {
        this.command = command;
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", content=" + content + "}";
    }
}
