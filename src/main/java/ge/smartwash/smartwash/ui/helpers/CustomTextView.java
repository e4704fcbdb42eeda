/*
 * TextView subclass adding nothing; its two-argument constructor serves XML inflation and code
 * passing null attributes.
 */
package ge.smartwash.smartwash.ui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view the layouts use.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
