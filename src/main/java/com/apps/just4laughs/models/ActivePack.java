package com.apps.just4laughs.models;

/**
 * Type of Recharge's activePack field. Nothing reads its members, so Gson fills none.
 */
public class ActivePack {
}
