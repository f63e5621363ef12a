/*
 * Wraps a Dialog so that content views, view lookup, titles, menus and window features all go
 * through an AppCompatDelegate, giving the dialog AppCompat theming and widgets. getDelegate
 * creates the delegate on first use. The constructor sets it up with the resolved theme, and
 * onCreate and onStop then drive it. Key events pass through KeyEventDispatcher, which can fall
 * back to the plain Dialog dispatch through superDispatchKeyEvent. The action-mode callbacks do
 * nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.KeyEventDispatcher;

public class DelegatedDialog extends Dialog implements AppCompatCallback {
    private AppCompatDelegate delegate;
    /**
     * Lets KeyEventDispatcher reach the base Dialog key handling without coming back into the
     * overridden dispatchKeyEvent.
     */
    private final KeyEventDispatcher.Component keyEventCallback = new KeyEventDispatcher.Component() {
        @Override
        public boolean superDispatchKeyEvent(KeyEvent keyEvent) {
            return DelegatedDialog.this.superDispatchKeyEvent(keyEvent);
        }
    };

    public DelegatedDialog(Context context, int themeResId) {
        // The theme id is resolved once for the Dialog window and again for the delegate, so both
        // use the same theme.
        super(context, resolveThemeResId(context, themeResId));
        AppCompatDelegate dialogDelegate = getDelegate();
        dialogDelegate.setTheme(resolveThemeResId(context, themeResId));
        dialogDelegate.onCreate(null);
    }

    /**
     * A non-zero id is used as given. Zero falls back to the dialogTheme attribute of the
     * context's theme. If that attribute cannot be resolved, resourceId keeps its default of 0.
     */
    private static int resolveThemeResId(Context context, int themeResId) {
        if (themeResId != 0) {
            return themeResId;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.dialogTheme, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returns null. The two ActionMode overrides with empty bodies do nothing.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    public boolean requestFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
    }

    boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    /**
     * The constructor's call creates the delegate, with this dialog as both host and callback, so
     * later calls always get that same instance.
     */
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Hands the event to KeyEventDispatcher with keyEventCallback, so any fall-through to base
        // Dialog dispatch goes to superDispatchKeyEvent instead of back into this override.
        return KeyEventDispatcher.dispatchKeyEvent(keyEventCallback, getWindow().getDecorView(), this, keyEvent);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // installViewFactory() runs before super.onCreate and onCreate(bundle) after it; keep this order.
        getDelegate().installViewFactory();
        super.onCreate(bundle);
        getDelegate().onCreate(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The resource is turned into a string so the delegate shows the same title text as the
        // Dialog window.
        getDelegate().setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        getDelegate().setTitle(charSequence);
    }
}
