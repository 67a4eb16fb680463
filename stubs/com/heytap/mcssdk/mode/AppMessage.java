// Stand-in for the OPPO/Heytap push SDK's AppMessage: a notification message's content.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class AppMessage implements Serializable {
    private final String content;

    public AppMessage(String content) { this.content = content; }

    public String getContent() { return content; }
}
