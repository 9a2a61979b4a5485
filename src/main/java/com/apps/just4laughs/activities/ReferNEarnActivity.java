/*
 * An activity that adds nothing to what AppCompatActivity already provides.
 */
package com.apps.just4laughs.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ReferNEarnActivity extends AppCompatActivity {
}
