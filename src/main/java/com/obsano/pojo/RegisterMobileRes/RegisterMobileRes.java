package com.obsano.pojo.RegisterMobileRes;

/**
 * Reply to registering the device's push token. Callers only look at the HTTP status, so no field
 * is read.
 */
public class RegisterMobileRes {
}
