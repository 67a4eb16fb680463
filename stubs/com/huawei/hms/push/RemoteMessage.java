// Stand-in for Huawei HMS push's RemoteMessage: carries the message's data string.
package com.huawei.hms.push;

import java.io.Serializable;

public class RemoteMessage implements Serializable {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
