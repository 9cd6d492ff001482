package com.video.india.video.status.models;

/**
 * Answer of an ApiRest call that the app does not make; nothing reads it.
 */
public class BtnSettingModel {
}
