package com.garretix.easygame.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragment dialogs; each subclass sets its own content, size and cancel rules.
 */
public class BaseDialog extends DialogFragment {
}
