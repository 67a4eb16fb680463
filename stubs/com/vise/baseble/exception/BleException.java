// Stand-in for ViseBle's BleException: why a Bluetooth LE operation failed.
package com.vise.baseble.exception;

public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
