/*
 * Keeps one process-wide stack of IDialog entries, with the top at the end of the list, so that
 * only the top one is visible. push hides the current top before adding and showing the new one,
 * and pop dismisses the top and redisplays the one beneath. onStart hides all but the top, and
 * clear dismisses everything from the top down. On API 17 and above, a destroyed activity makes
 * push, pop, onStart and isShow do nothing.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DialogStack {
    private final List<IDialog> dialogStack = new ArrayList<>();
    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile DialogStack _instance;

    public static DialogStack getInstance() {
        if (_instance == null) {
            synchronized (DialogStack.class) {
                if (_instance == null) {
                    _instance = new DialogStack();
                }
            }
        }

        return _instance;
    }

    /**
     * Removes from the end, so dialogs are dismissed top first; the size is read again after each
     * removal.
     */
    public void clear() {
        int size = dialogStack.size();
        while (size > 0) {
            IDialog dialog = dialogStack.remove(dialogStack.size() - 1);
            dialog.dismiss();
            size = dialogStack.size();
        }
    }

    /**
     * True only for the current top entry; null or an empty stack gives false.
     */
    public boolean isShow(IDialog dialog, Activity act) {
        if (dialog == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (act.isDestroyed()) {
                    return false;
                }
            }

            int size = dialogStack.size();
            if (size < 1) {
                return false;
            } else {
                IDialog topDialog = dialogStack.get(size - 1);
                return topDialog == dialog;
            }
        }
    }

    public void onStart(Activity act) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (act.isDestroyed()) {
                    return;
                }
            }

            int size = dialogStack.size();
            // With three entries, indices 0 and 1 are hidden and index 2 stays; with one entry
            // nothing changes.
            if (size > 1) {
                for (int i = 0; i < size - 1; ++i) {
                    IDialog dialog = dialogStack.get(i);
                    dialog.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the removed dialog, or null when the stack is empty, the activity is destroyed or an
     * exception is caught.
     */
    public IDialog pop(Activity act) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (act.isDestroyed()) {
                    return null;
                }
            }

            int size = dialogStack.size();
            if (size < 1) {
                return null;
            } else {
                IDialog topDialog = dialogStack.remove(size - 1);
                topDialog.dismiss();
                size = dialogStack.size();
                if (size > 0) {
                    IDialog dialog = dialogStack.get(size - 1);
                    dialog.display();
                }

                return topDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void push(IDialog dialog, Activity act) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (act.isDestroyed()) {
                    return;
                }
            }

            if (dialog == null) {
                return;
            }

            int size = dialogStack.size();
            if (size > 0) {
                IDialog topDialog = dialogStack.get(size - 1);
                // Only the top is checked, so pushing the top again is ignored, but a dialog lower
                // down can be pushed a second time.
                if (topDialog == dialog) {
                    return;
                }

                topDialog.hide();
            }

            dialogStack.add(dialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
