// Stand-in for the Urovo PDA's scanner device android.device.ScanManager: one scan head (state shared by all instances), output mode 1 (keyboard) until switched.
package android.device;

public class ScanManager {
    private static volatile boolean open;
    private static volatile int outputMode = 1;

    public boolean getScannerState() {
        return open;
    }

    public boolean openScanner() {
        open = true;
        return true;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    /** 200000: broadcast action of decoded barcodes, 200002: its extra holding the text. */
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ids[i] == 200000 ? "android.intent.ACTION_DECODE_DATA" : ids[i] == 200002 ? "barcode_string" : null;
        }
        return values;
    }

    public boolean stopDecode() {
        return open;
    }
}
