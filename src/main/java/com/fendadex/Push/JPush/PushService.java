/*
 * Empty subclass of JCommonService, so all behavior comes from the JPush base class.
 */
package com.fendadex.Push.JPush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
