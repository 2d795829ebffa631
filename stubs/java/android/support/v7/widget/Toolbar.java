/*
 * Stand-in for appcompat's android.support.v7.widget.Toolbar, which is not served on Maven Central:
 * the platform's android.widget.Toolbar does the real work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
