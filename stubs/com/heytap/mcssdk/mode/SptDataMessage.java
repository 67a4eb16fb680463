// Stand-in for the OPPO/Heytap push SDK's SptDataMessage: a pass-through message's content.
package com.heytap.mcssdk.mode;

import java.io.Serializable;

public class SptDataMessage implements Serializable {
    private final String content;

    public SptDataMessage(String content) { this.content = content; }

    public String getContent() { return content; }
}
