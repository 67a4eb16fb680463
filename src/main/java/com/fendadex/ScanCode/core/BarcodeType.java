package com.fendadex.ScanCode.core;

/**
 * Reordering constants changes their ordinals, which affects any stored or compared ordinal.
 */
public enum BarcodeType {
    ALL,//所有类型
    ONE_DIMENSION,//一维码
    TWO_DIMENSION,//二维码
    ONLY_QR_CODE,//仅二维码
    ONLY_CODE_128,
    ONLY_EAN_13, //仅EAN-13
    HIGH_FREQUENCY,//高频
    CUSTOM
}
