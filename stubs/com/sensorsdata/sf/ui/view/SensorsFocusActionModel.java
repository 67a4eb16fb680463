// Stand-in for the Sensors Focus SDK's SensorsFocusActionModel: a popup action with its value and extra.
package com.sensorsdata.sf.ui.view;

import org.json.JSONObject;

public enum SensorsFocusActionModel {
    COPY, OPEN_LINK, CUSTOMIZE;

    private String value;
    private JSONObject extra;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public JSONObject getExtra() { return extra; }
    public void setExtra(JSONObject extra) { this.extra = extra; }
}
