/*
 * A common AppCompatActivity base for the app's screens; it adds no behaviour of its own.
 */
package com.solsaza.radio.syndication.ui.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
