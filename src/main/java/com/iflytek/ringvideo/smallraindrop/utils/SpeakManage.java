/*
 * Declares an empty class with no fields or methods.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

public class SpeakManage {

}
