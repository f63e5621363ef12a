package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Dialog that forwards content, view lookup, title and menu calls to the object from
 * getDelegate().
 */
public class DelegatedDialog extends Dialog implements n {
    private o delegate;
    private final gn.a keyEventCallback = new gn.a() {
        @Override
        public boolean a(KeyEvent keyEvent) {
            return DelegatedDialog.this.superDispatchKeyEvent(keyEvent);
        }
    };

    public DelegatedDialog(Context context, int i) {
        // A theme id of 0 is replaced by the theme's dialogTheme attribute. The same resolved id
        // goes to both the Dialog and the delegate.
        super(context, resolveThemeResId(context, i));
        o dialogDelegate = getDelegate();
        dialogDelegate.a(resolveThemeResId(context, i));
        dialogDelegate.a((Bundle) null);
    }

    private static int resolveThemeResId(Context context, int i) {
        if (i != 0) {
            return i;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(j.a.dialogTheme, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public ad a(ad.a callback) {
        // Returns null. The two ad overrides with empty bodies do nothing.
        return null;
    }

    @Override
    public void a(ad mode) {
    }

    public boolean requestFeature(int i) {
        return getDelegate().d(i);
    }

    boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().b(view, layoutParams);
    }

    public o getDelegate() {
        // Created on first use and reused afterwards.
        if (delegate == null) {
            delegate = o.a(this, this);
        }
        return delegate;
    }

    @Override
    public void b(ad mode) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // keyEventCallback reaches the plain Dialog dispatch through superDispatchKeyEvent. This
        // does not re-enter this override.
        return gn.a(keyEventCallback, getWindow().getDecorView(), this, keyEvent);
    }

    @Override
    public <T extends View> T findViewById(int i) {
        return getDelegate().b(i);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().f();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // h() runs before super.onCreate and a(bundle) after it; keep this order.
        getDelegate().h();
        super.onCreate(bundle);
        getDelegate().a(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().d();
    }

    @Override
    public void setContentView(int i) {
        getDelegate().c(i);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().a(view, layoutParams);
    }

    @Override
    public void setTitle(int i) {
        // The title goes to both the Dialog and the delegate. The resource form resolves the
        // string first.
        super.setTitle(i);
        getDelegate().a(getContext().getString(i));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        getDelegate().a(charSequence);
    }
}
