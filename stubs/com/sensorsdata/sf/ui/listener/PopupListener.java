// Stand-in for the Sensors Focus SDK's PopupListener.
package com.sensorsdata.sf.ui.listener;

import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;

public interface PopupListener {
    void onPopupLoadSuccess(String popupId);

    void onPopupLoadFailed(String popupId, int failedCode, String failedMessage);

    void onPopupClick(String popupId, SensorsFocusActionModel actionModel);

    void onPopupClose(String popupId);
}
