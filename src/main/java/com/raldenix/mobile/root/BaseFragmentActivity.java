package com.raldenix.mobile.root;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragment screens. It is a FragmentActivity rather than an AppCompatActivity,
 * so a screen can call requestWindowFeature(Window.FEATURE_NO_TITLE) before setContentView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
