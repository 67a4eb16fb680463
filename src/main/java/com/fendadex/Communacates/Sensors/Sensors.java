/*
 * React Native module that sends a user's details to the Sensors Analytics SDK as profile
 * properties. Its one bridge method reads the install channel with Walle, falling back to
 * MainApplication.defaultChannelNumber. It builds a JSONObject of the arguments plus that channel
 * and passes it to profileSet. A JSONException is only printed, and JavaScript gets no result
 * either way.
 */
package com.fendadex.Communacates.Sensors;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.godsale.MainApplication;
import com.meituan.android.walle.WalleChannelReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Sensors extends ReactContextBaseJavaModule {

    public ReactApplicationContext context;
    public Sensors(ReactApplicationContext reactContext) {
        super(reactContext);
        context=reactContext;
    }

    @Override
    public String getName() {
        return "Sensors";
    }

    @ReactMethod
    public void setSuperProperties(String isPay,String city,String area,String contactName,String name,String userId,String address,String phone,String employeeId){
        // The channel is read on each call rather than cached.
        String channel = WalleChannelReader.getChannel(context, MainApplication.defaultChannelNumber);
        try {
            JSONObject properties = new JSONObject();
            properties.put("city",city);
            properties.put("isPay",isPay);
            properties.put("area",area);
            properties.put("contactName",contactName);
            properties.put("name",name);
            properties.put("userId",userId);
            properties.put("address",address);
            properties.put("phone",phone);
            properties.put("channel",channel);
            // The profile key is employee_id, unlike the camelCase keys above.
            properties.put("employee_id",employeeId);
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
