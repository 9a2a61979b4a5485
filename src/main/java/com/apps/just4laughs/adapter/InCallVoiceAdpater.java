/*
 * Declares an empty class with no fields or methods.
 */
package com.apps.just4laughs.adapter;

public class InCallVoiceAdpater {
}
