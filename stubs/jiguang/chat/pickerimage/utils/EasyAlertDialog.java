// Stand-in for JChat's EasyAlertDialog: a plain dialog.
package jiguang.chat.pickerimage.utils;

import android.app.Dialog;
import android.content.Context;

public class EasyAlertDialog extends Dialog {
    public EasyAlertDialog(Context context) {
        // Sets no layout, title or buttons, unlike JChat's, which builds a titled message dialog.
        super(context);
    }
}
